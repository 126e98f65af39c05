/*
 * Result of a bind-status query: the inherited code and msg plus four status strings, qq, wx, wb
 * and tb. Each is compared as text, and a field that was never set stays null, which is not the
 * same as "0".
 */
package com.lorlenia.mb.view.main.personcenter.setting.bindaccount;

import com.lorlenia.mb.view.main.detail.MsgModel;

/** 绑定状态: "0" 未绑定 */
public class BindModel extends MsgModel {
    private String qq;
    private String wx;
    private String wb;
    private String tb;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }
}
