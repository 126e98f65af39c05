package com.lorlenia.mb.view.main.personcenter.zan;

import com.lorlenia.mb.view.main.see.Article;

import java.util.List;

/** 赞过的文章 */
public class ZanModel {
    private String code;
    private String msg;
    private List<ZanArticl> list;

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

    public List<ZanArticl> getList() {
        return list;
    }

    public void setList(List<ZanArticl> list) {
        this.list = list;
    }

    public static class ZanArticl extends Article {
    }
}
