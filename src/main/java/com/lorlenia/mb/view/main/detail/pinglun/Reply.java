/*
 * Plain holder for one reply in which every field is a string, times included; it only stores and
 * returns values and checks none of them.
 */
package com.lorlenia.mb.view.main.detail.pinglun;

/** 一条回复: type "1" 回复评论, "2" 回复回复 */
public class Reply {
    /**
     * Two id and name pairs, user_* and from_*, are kept in separate fields; nothing here keeps an
     * id consistent with its name.
     */
    private String user_id;
    private String user_name;
    private String from_id;
    private String from_name;
    private String message;
    /**
     * Held as text and never validated, so a value other than "1" or "2" is stored just the same,
     * and callers must compare it as a string.
     */
    private String type;
    /**
     * time and newtime are two independent strings; neither is derived from the other here.
     */
    private String time;
    private String newtime;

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

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNewtime() {
        return newtime;
    }

    public void setNewtime(String newtime) {
        this.newtime = newtime;
    }
}
