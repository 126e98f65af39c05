/*
 * Result of a comment-detail query: the inherited code and msg, a count kept as text in num, the
 * head comment as User and its replies as Reply items.
 */
package com.lorlenia.mb.view.main.detail.pinglun;

import com.lorlenia.mb.view.main.detail.MsgModel;

import java.util.ArrayList;

/** 评论详情: 评论本身(user)和它的回复 */
public class HuiFu extends MsgModel {
    private String num;
    /**
     * User adds nothing to Pinglun; it only gives the head comment its own nested type.
     */
    private User user;
    private ArrayList<Reply> replyList;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<Reply> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<Reply> replyList) {
        this.replyList = replyList;
    }

    /** The head comment. */
    public static class User extends Pinglun {
    }
}
