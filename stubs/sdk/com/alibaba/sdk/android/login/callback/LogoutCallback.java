/* Stand-in for the Alibaba Baichuan (Taobao) SDK, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
