/*
 * Gson target for the add-user reply: code and msg come from MsgModel, and the "user" object fills
 * UserInfo. Gson maps JSON keys by field name, so the field names must match the keys. user stays
 * null when the reply has no "user".
 */
package com.lorlenia.mb.view.login;

import com.lorlenia.mb.view.main.detail.MsgModel;

/** user/add.do 的结果 */
public class LoginModel extends MsgModel {
    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public static class UserInfo {
        private String user_id;
        private String user_name;
        private String user_headPortrait;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_headPortrait() {
            return user_headPortrait;
        }

        public void setUser_headPortrait(String user_headPortrait) {
            this.user_headPortrait = user_headPortrait;
        }
    }
}
