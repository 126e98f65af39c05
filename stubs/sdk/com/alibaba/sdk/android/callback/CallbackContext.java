/* Stand-in for the Alibaba Baichuan (Taobao) SDK, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android.callback;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

/** Keeps the pending Taobao login and turns the Taobao app's answer into its callback. */
public class CallbackContext {
    public static final int REQUEST_LOGIN = 0x7a0b;
    private static LoginCallback pending;

    public static void setPending(LoginCallback callback) {
        pending = callback;
    }

    /** The Taobao app answers with extras "user_id", "nick", "avatar_url", or "error_code" / "error_msg". */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || pending == null) {
            return false;
        }
        LoginCallback callback = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("user_id") == null) {
            int code = data == null ? 10003 : data.getIntExtra("error_code", 10003);
            String msg = data == null || data.getStringExtra("error_msg") == null ? "cancel" : data.getStringExtra("error_msg");
            callback.onFailure(code, msg);
            return true;
        }
        User user = new User();
        user.nick = data.getStringExtra("nick");
        user.avatarUrl = data.getStringExtra("avatar_url");
        Session.current = new Session(data.getStringExtra("user_id"), user, System.currentTimeMillis());
        callback.onSuccess(Session.current);
        return true;
    }
}
