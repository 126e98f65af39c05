/* Stand-in for the Alibaba Baichuan (Taobao) SDK, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
