/*
 * Plain holder of a result code and message; most result models in this document extend it and add
 * their own payload.
 */
package com.lorlenia.mb.view.main.detail;

/** 操作结果 code "0" 成功, 否则 msg 说明原因 (其他结果的基类) */
public class MsgModel {
    private String code;
    private String msg;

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
}
