/* Stand-in for the Alibaba Baichuan (Taobao) SDK, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android.session.model;

public class Session {
    public static Session current;
    private final String userId;
    private final User user;
    private final long loginTime;

    public Session(String userId, User user, long loginTime) {
        this.userId = userId;
        this.user = user;
        this.loginTime = loginTime;
    }

    public Boolean isLogin() {
        return current == this;
    }

    public String getUserId() {
        return userId;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public User getUser() {
        return user;
    }
}
