/*
 * Result of a collected-articles query: the inherited code and msg plus a list of ShouCangArticl,
 * which adds nothing to Article but gives the list its own element type.
 */
package com.lorlenia.mb.view.main.personcenter.shoucang;

import com.lorlenia.mb.view.main.detail.MsgModel;

import com.lorlenia.mb.view.main.see.Article;

import java.util.List;

/** 收藏列表 */
public class ShouCangModel extends MsgModel {
    private List<ShouCangArticl> list;

    public List<ShouCangArticl> getList() {
        return list;
    }

    public void setList(List<ShouCangArticl> list) {
        this.list = list;
    }

    public static class ShouCangArticl extends Article {
    }
}
