/*
 * Result of a comment list query: the inherited code and msg, a count kept as a string in num, and
 * the comments themselves as Pinglun items.
 */
package com.lorlenia.mb.view.main.detail.pinglun;

import com.lorlenia.mb.view.main.detail.MsgModel;

import java.util.ArrayList;

/** 评论列表 */
public class PinglunModel extends MsgModel {
    private String num;
    private ArrayList<Pinglun> list;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public ArrayList<Pinglun> getList() {
        return list;
    }

    public void setList(ArrayList<Pinglun> list) {
        this.list = list;
    }
}
