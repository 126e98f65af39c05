package com.lorlenia.mb.view.main.detail.pinglun;

import java.util.ArrayList;

/** 评论列表 */
public class PinglunModel {
    private String code;
    private String msg;
    private String num;
    private ArrayList<Pinglun> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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
