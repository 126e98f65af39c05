/* Stand-in for the Tencent QQ open SDK, which no reachable registry serves: only the members the app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands login and share requests to the QQ app (package com.tencent.mobileqq) for a result. QQ
 * answers with extra "response" (JSON text), or "error_code" / "error_msg".
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle extras = new Bundle();
        extras.putString("scope", scope);
        send(activity, "login", extras, REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "share_qq", params, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "share_qzone", params, REQUEST_QZONE_SHARE);
    }

    private void send(Activity activity, String action, Bundle extras, int requestCode) {
        Intent intent = new Intent(QQ_PACKAGE + "." + action);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(extras);
        intent.putExtra("app_id", appId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error_msg"), null));
        } else {
            try {
                String response = data.getStringExtra("response");
                listener.onComplete(new JSONObject(response == null ? "{}" : response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        }
        return true;
    }

    public void setAccessToken(String token, String expires) {
        this.accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
