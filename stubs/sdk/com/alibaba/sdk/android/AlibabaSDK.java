/* Stand-in for the Alibaba Baichuan (Taobao) SDK, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.TradeService;

public class AlibabaSDK {
    private static final LoginService LOGIN = new LoginService();
    private static final TradeService TRADE = new TradeService();

    /** Nothing to set up in the stand-in: reports success on the main thread. */
    public static void asyncInit(Context context, final InitResultCallback callback) {
        // Always succeeds here; the real SDK can also call onFailure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) {
            return (T) LOGIN;
        }
        if (type == TradeService.class) {
            return (T) TRADE;
        }
        return null;
    }
}
