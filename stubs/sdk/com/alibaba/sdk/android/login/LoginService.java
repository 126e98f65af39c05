/* Stand-in for the Alibaba Baichuan (Taobao) SDK, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

public class LoginService {
    public static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    /** Hands the login to the Taobao app; its answer comes back through CallbackContext.onActivityResult. */
    public void showLogin(Activity activity, LoginCallback callback) {
        CallbackContext.setPending(callback);
        Intent intent = new Intent("com.taobao.taobao.LOGIN");
        intent.setPackage(TAOBAO_PACKAGE);
        intent.putExtra("app_package", activity.getPackageName());
        activity.startActivityForResult(intent, CallbackContext.REQUEST_LOGIN);
    }

    /** Ends the stand-in session. */
    public void logout(Activity activity, final LogoutCallback callback) {
        Session.current = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
