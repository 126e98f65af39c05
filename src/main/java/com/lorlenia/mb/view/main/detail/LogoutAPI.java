/*
 * Revokes a Weibo OAuth token: logout builds parameters from the inherited app key and posts them
 * asynchronously to the revoke URL through requestAsync. The outcome is reported to the supplied
 * listener.
 */
package com.lorlenia.mb.view.main.detail;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 该类定义了微博授权的注销接口
 */
public class LogoutAPI extends AbsOpenAPI{
    public LogoutAPI(Context context, String appKey,
                     Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    private static final String REVOKE_OAUTH_URL =
            "https://api.weibo.com/oauth2/revokeoauth2";


    /**
     * 注销当前 Token 授权
     */
    public void logout(RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
    }
}
