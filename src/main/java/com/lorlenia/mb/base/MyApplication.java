/*
 * Starts asynchronous initialization of the Alibaba SDK when the Application is created. It logs
 * either success or the failure code and message.
 */
package com.lorlenia.mb.base;

import android.app.Application;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.lorlenia.mb.utils.LogUtils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //异步初始化百川SDK
        LogUtils.log(" MyApplication asyncInit begin----------");
        // asyncInit returns at once, and this callback reports the outcome later.
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                LogUtils.log("TaeSDK 初始化成功");
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.log("初始化异常，code = " + code + ", info = " + message);
            }
        });
    }

}
