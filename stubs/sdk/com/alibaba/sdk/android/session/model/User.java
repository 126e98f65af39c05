/* Stand-in for the Alibaba Baichuan (Taobao) SDK, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android.session.model;

public class User {
    public String nick;
    public String avatarUrl;
}
