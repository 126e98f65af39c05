/* Stand-in for the Sina Weibo SDK, which no reachable registry serves: only the members the app calls. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;

/**
 * Shares go to the Weibo app (package com.sina.weibo) as an Intent; Weibo answers with a new
 * Intent to the calling screen carrying "_weibo_resp_errcode" (0 ok, 1 cancel, 2 failed) and
 * "_weibo_resp_errstr".
 */
public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            // Only checks that the Weibo app is installed and registers nothing, unlike the SDK,
            // which registers the app key with the Weibo app.
            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                resp.transaction = intent.getStringExtra("_weibo_transaction");
                handler.onResponse(resp);
                return true;
            }

            private PackageInfo weibo() {
                try {
                    return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return weibo() != null;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return getWeiboAppSupportAPI() > 0;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                PackageInfo info = weibo();
                return info == null ? -1 : Math.max(1, info.versionCode);
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (!isWeiboAppInstalled()) {
                    return false;
                }
                WebpageObject page = request.multiMessage.mediaObject;
                Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
                intent.setPackage(WEIBO_PACKAGE);
                intent.putExtra("_weibo_appKey", appKey);
                intent.putExtra("_weibo_transaction", request.transaction);
                intent.putExtra("_weibo_caller", activity.getComponentName());
                intent.putExtra("title", page.title);
                intent.putExtra("actionUrl", page.actionUrl);
                intent.putExtra("description", page.description);
                intent.putExtra("thumbData", page.thumbData);
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
