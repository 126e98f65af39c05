/*
 * Result of a message list query: the inherited code and msg plus a list of Message entries.
 * Message is a plain string holder that MessageAdapter reads for each row's avatar, name, time and
 * text.
 */
package com.lorlenia.mb.view.main.personcenter.message;

import com.lorlenia.mb.view.main.detail.MsgModel;

import java.util.List;

/** 消息列表 */
public class MessageModel extends MsgModel {
    private List<Message> list;

    public List<Message> getList() {
        return list;
    }

    public void setList(List<Message> list) {
        this.list = list;
    }

    public static class Message {
        /**
         * user_id is kept next to user_name, but MessageAdapter displays only the name.
         */
        private String user_id;
        private String user_name;
        /**
         * Holds only the part after the host; MessageAdapter puts a fixed image host prefix in
         * front before loading it.
         */
        private String user_headPortrait;
        private String message;
        /**
         * The time text is shown in a row exactly as stored; nothing here parses it.
         */
        private String newtime;
        /**
         * MessageAdapter does not show comment_id or article_id in a row.
         */
        private String comment_id;
        private String article_id;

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

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getNewtime() {
            return newtime;
        }

        public void setNewtime(String newtime) {
            this.newtime = newtime;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }
    }
}
