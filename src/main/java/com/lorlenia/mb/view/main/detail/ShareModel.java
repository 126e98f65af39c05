/*
 * Result of a share query: the inherited code and msg plus a list of Article entries, which stays
 * null until set.
 */
package com.lorlenia.mb.view.main.detail;

import com.lorlenia.mb.view.main.see.Article;

import java.util.List;

/** 分享的文章 */
public class ShareModel extends MsgModel {
    private List<Article> list;

    public List<Article> getList() {
        return list;
    }

    public void setList(List<Article> list) {
        this.list = list;
    }
}
