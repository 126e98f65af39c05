/*
 * Holds the reply for an article's collect, like and comment counts, on top of the inherited code
 * and msg. Every value, counts included, is a string as received, so callers parse it before doing
 * arithmetic.
 */
package com.lorlenia.mb.view.main.detail;

/** 文章的收藏、点赞、评论数 */
public class DetailModel extends MsgModel {
    private String collNum;
    private String thingNum;
    private String commentSize;
    /**
     * Per-user state codes for collecting and liking; the article tests expect "3" after a collect
     * or like and "2" after undoing it.
     */
    private String collCode;
    private String thingCode;

    public String getCollNum() {
        return collNum;
    }

    public void setCollNum(String collNum) {
        this.collNum = collNum;
    }

    public String getThingNum() {
        return thingNum;
    }

    public void setThingNum(String thingNum) {
        this.thingNum = thingNum;
    }

    public String getCommentSize() {
        return commentSize;
    }

    public void setCommentSize(String commentSize) {
        this.commentSize = commentSize;
    }

    public String getCollCode() {
        return collCode;
    }

    public void setCollCode(String collCode) {
        this.collCode = collCode;
    }

    public String getThingCode() {
        return thingCode;
    }

    public void setThingCode(String thingCode) {
        this.thingCode = thingCode;
    }
}
