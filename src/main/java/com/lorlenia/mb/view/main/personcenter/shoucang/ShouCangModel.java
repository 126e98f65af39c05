package com.lorlenia.mb.view.main.personcenter.shoucang;

import com.lorlenia.mb.view.main.see.Article;

import java.util.List;

/** 收藏列表 */
public class ShouCangModel {
    private String code;
    private String msg;
    private List<ShouCangArticl> list;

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

    public List<ShouCangArticl> getList() {
        return list;
    }

    public void setList(List<ShouCangArticl> list) {
        this.list = list;
    }

    public static class ShouCangArticl extends Article {
    }
}
