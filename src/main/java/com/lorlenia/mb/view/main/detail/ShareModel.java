package com.lorlenia.mb.view.main.detail;

import com.lorlenia.mb.view.main.see.Article;

import java.util.List;

/** 分享的文章 */
public class ShareModel {
    private String code;
    private String msg;
    private List<Article> list;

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

    public List<Article> getList() {
        return list;
    }

    public void setList(List<Article> list) {
        this.list = list;
    }
}
