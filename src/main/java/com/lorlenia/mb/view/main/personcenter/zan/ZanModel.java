/*
 * Result of a liked-articles query: the inherited code and msg plus a list of ZanArticl, an
 * Article subtype with no members of its own.
 */
package com.lorlenia.mb.view.main.personcenter.zan;

import com.lorlenia.mb.view.main.detail.MsgModel;

import com.lorlenia.mb.view.main.see.Article;

import java.util.List;

/** 赞过的文章 */
public class ZanModel extends MsgModel {
    private List<ZanArticl> list;

    public List<ZanArticl> getList() {
        return list;
    }

    public void setList(List<ZanArticl> list) {
        this.list = list;
    }

    public static class ZanArticl extends Article {
    }
}
