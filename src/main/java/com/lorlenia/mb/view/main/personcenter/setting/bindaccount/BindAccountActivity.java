/*
 * Shows whether the logged-in user has linked each of four outside accounts (QQ, WeChat, Weibo,
 * Taobao) and lets them link one that is not yet linked. On start, requestServer asks the backend
 * for the link status, and onSuccess paints each row either as bound (green and disabled) or as
 * unbound (red and clickable). Tapping a row stores a provider code in uan_type and starts that
 * SDK's login. The SDK result comes back through onActivityResult or a listener, and then
 * requestBind posts the account id to the backend. The shared type field tells onSuccess which
 * response shape to parse; WeChat results reach the screen only through the static broadcast
 * receiver.
 */
package com.lorlenia.mb.view.main.personcenter.setting.bindaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.lorlenia.mb.R;
import com.lorlenia.mb.base.BaseActivity1;
import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.KindCallback;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.JsonUtil;
import com.lorlenia.mb.utils.LogUtils;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.login.LoginActivity;
import com.lorlenia.mb.view.main.detail.AccessTokenKeeper;
import com.lorlenia.mb.view.main.detail.UsersAPI;
import com.lorlenia.mb.view.main.personcenter.User;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both backend requests report back through this class's onSuccess and onFailure, so those methods
 * must tell the two kinds of response apart.
 */
public class BindAccountActivity extends BaseActivity1 implements RequestCallback {

    /**
     * These views are static so that the static mBroadcastReceiver can reach them. They are set in
     * initData and cleared in onDestroy, but only by the instance that set them last.
     */
    private static TextView tv_wx;
    private static RelativeLayout rl_wx;
    /**
     * Passed both to createWXAPI and to registerApp in initData.
     */
    public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private LinearLayout ll_left;
    private ImageView iv_left;
    private TextView tv_tile;
    private RelativeLayout rl_qq, rl_tb, rl_wb;
    private TextView tv_wb;
    private TextView tv_qq;
    private TextView tv_tb;
    private Tencent mTencent;
    /**
     * Loaded from preferences in initData. Its identification is sent as user_id in both requests,
     * so a stored user must exist before requestServer runs.
     */
    private User userInfo;//登陆成功的用户信息
    private String QQmAppid = "YOUR_QQ_APP_ID";//腾讯QQ
    private IWXAPI api;
    /**
     * Holds the provider code: "1" for QQ, "2" for WeChat, "3" for Weibo and "4" for Taobao. It is
     * written in onClick and read by requestBind, by the bind branch of onSuccess and by
     * onActivityResult.
     */
    private String uan_type;
    private LoginService loginService;
    private CallbackContext callbackContext;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;
    public static final String SINA_APPKEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Together with the app key and the redirect URL, this scope builds the AuthInfo that the
     * Weibo SsoHandler uses.
     */
    public static final String SINA_SCOPE =
            "all";
    /**
     * Points to the latest instance of this screen so the static receiver can show dialogs on it.
     * It is null once that instance is destroyed.
     */
    private static BindAccountActivity context1;
    /**
     * Holds 1 for the bind-status query and 2 for a bind request.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindaccount;
    }

    @Override
    protected void initData() {
        super.initData();
        context1 = this;
        tv_tile = (TextView) findViewById(R.id.tv_tile);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        tv_tb = (TextView) findViewById(R.id.tv_tb);
        tv_wb = (TextView) findViewById(R.id.tv_wb);
        rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        rl_tb = (RelativeLayout) findViewById(R.id.rl_tb);
        rl_wb = (RelativeLayout) findViewById(R.id.rl_wb);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        iv_left.setImageResource(R.drawable.back);
        tv_tile.setText(R.string.bindaccount_title);
        ll_left.setVisibility(View.VISIBLE);
        // requestServer dereferences this value without a null check.
        userInfo = SharePreferenceUtils.getUserInfo(this);
        // Each SDK handle is created once per screen. The WeChat API must be registered with the
        // app id before weChatlogin sends its request.
        mTencent = Tencent.createInstance(QQmAppid, this);//创建Tencent对象
        mAuthInfo = new AuthInfo(this, SINA_APPKEY, SINA_REDIRECT_URL, SINA_SCOPE);
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        loginService = AlibabaSDK.getService(LoginService.class);
        callbackContext = new CallbackContext();
        api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
        api.registerApp(WEIXIN_APP_ID);

    }

    @Override
    protected void setListener() {
        super.setListener();
        // The activity itself handles every click, and onClick dispatches on the view id.
        ll_left.setOnClickListener(this);
        rl_qq.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        rl_tb.setOnClickListener(this);
        rl_wb.setOnClickListener(this);
    }

    @Override
    protected void requestServer() {
        super.requestServer();
        // Marks this request's response as the bind-status query, which fills all four provider rows.
        type = 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userInfo.getUtan_identification());
        // The callback from typed() captures type as it is now, which is 1.
        HttpManager.getInstance().excute("post", Constant.GETBANGDINGINFO, params, typed());

    }

    // 回复按发出请求时的 type 解析
    private RequestCallback typed() {
        // The value of type is captured when typed() is called, so both callers set type first.
        // setKind writes the captured value back before the response is handled.
        return new KindCallback(this, type) {
            @Override
            protected void setKind(int kind) {
                type = kind;
            }
        };
    }

    private void requestBind(String utan_identification) {
        // Marks this request's response as a bind result; `uan_type` must already hold the provider
        // code, since onSuccess uses it to pick the row to update.
        type = 2;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userInfo.getUtan_identification());
        params.put("uan_type", uan_type);
        params.put("utan_identification", utan_identification);
        HttpManager.getInstance().excute("post", Constant.BANGDINGCOUNT, params, typed());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the screen and plays a slide animation that runs the opposite way to the
            // usual forward transition.
            case R.id.ll_left:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.rl_qq:
                // The QQ result comes back through onActivityResult to iuListener, whose
                // onComplete reads the openid and binds it.
                uan_type = "1";
                mTencent.login(this, "all", iuListener);//all表示获取所有权限
                break;
            case R.id.rl_wx:
                uan_type = "2";
                LoginActivity.type = "bind";
                // No requestBind call follows for WeChat in this class. The WeChat row changes
                // only when mBroadcastReceiver receives the "wx" broadcast.
                weChatlogin();
                break;
            case R.id.rl_wb:
                uan_type = "3";
                // The Weibo result goes through onActivityResult to AuthListener, then to a user
                // lookup whose listener binds the returned idstr.
                mSsoHandler.authorize(new AuthListener());
                break;
            case R.id.rl_tb:
                uan_type = "4";
                // A successful Taobao login binds the session's user id.
                taoboLogin();
                break;

        }
    }

    /**
     * The openid is the identifier that gets bound. If any of the three keys is missing, getString
     * throws before requestBind is reached, and the catch swallows the error, so nothing is bound
     * and nothing is shown. The token is stored on mTencent only when all three values are
     * non-empty.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            requestBind(openId);
            if (!TextUtils.isEmpty(token) &&
                    !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)
                    ) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * This listener is used both by mTencent.login and by Tencent.onActivityResultData. Its
     * onError and onCancel do nothing, so a failed or cancelled QQ login leaves the row unchanged.
     */
    private IUiListener iuListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            initOpenidAndToken((JSONObject) response);
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * The receiver is static and writes to static views through `context1`, so it only updates the
     * latest instance of this screen, and does nothing while no such screen is open.
     */
    public static BroadcastReceiver mBroadcastReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtils.log("BroadcastReceiver  收到广播");
                    if (context1 == null) {
                        return;
                    }
                    // The colour is resolved through the receiver's context, because this receiver
                    // is static and has no activity of its own.
                    ColorStateList green = context.getResources()
                            .getColorStateList(R.color.green1);
                    // Only the "wx" action is handled. An "isbind" value of "yes" marks WeChat as
                    // bound; any other value, including a missing extra, shows a dialog on
                    // context1 instead.
                    if (intent.getAction().equals("wx")) {
                        String isbind = intent.getStringExtra("isbind");
                        if ("yes".equals(isbind)) {
                            tv_wx.setText("已绑定");
                            rl_wx.setEnabled(false);
                            tv_wx.setTextColor(green);
                        } else {
                            Utils.showDialogtishi(context1, "该账号已被注册");
                        }
                    }

                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check makes sure that destroying an older instance after a newer one has
        // started does not wipe the newer instance's static references.
        if (context1 == this) {
            context1 = null;
            tv_wx = null;
            rl_wx = null;
        }
    }

    public void weChatlogin() {
        // The app must first be installed and then support the API; each failed check only shows a
        // toast. When both pass, a SendAuth request with the snsapi_userinfo scope is sent to
        // WeChat.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
        } else if (!api.isWXAppSupportAPI()) {
            Toast.makeText(this, "请先更新微信应用", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    public void taoboLogin() {
        // On success the Taobao session's user id is bound. On failure a toast shows the SDK's
        // code and message, and the row stays unchanged.
        loginService.showLogin(this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                LogUtils.log("-isLogin-" + session.isLogin() + "-UserId-"
                        + session.getUserId() + "-LoginTime-"
                        + session.getLoginTime() + "[user]:nick="
                        + session.getUser().nick + "头像"
                        + session.getUser().avatarUrl);
                requestBind(session.getUserId());
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(BindAccountActivity.this, "授权取消" + code + msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFailure(String msg) {
        Utils.showToast(this, msg);
    }

    @Override
    public void onSuccess(String result) {
        // Green marks a bound row and red marks an unbound one, in both branches below.
        ColorStateList green1 = getResources().getColorStateList(R.color.green1);
        ColorStateList red1 = getResources().getColorStateList(R.color.red1);
        // The single `type` field decides how a response is parsed; typed() sets it back to the
        // kind of the request each response answers.
        switch (type) {
            case 1:
                LogUtils.log(result);
                // The rows are updated only when the code is "0". For each provider, "0" means
                // unbound and any other value, including null, means bound. For example, if
                // getQq() returns "0" and getWx() returns "1", QQ shows red and stays clickable,
                // while WeChat shows green and is disabled.
                BindModel bind = JsonUtil.getInstance().deSerializeString(result, BindModel.class);
                if ("0".equals(bind.getCode())) {
                    if ("0".equals(bind.getQq())) {
                        tv_qq.setText("未绑定");
                        tv_qq.setTextColor(red1);
                        rl_qq.setEnabled(true);
                    } else {
                        tv_qq.setText("已绑定");
                        rl_qq.setEnabled(false);
                        tv_qq.setTextColor(green1);
                    }
                    if ("0".equals(bind.getTb())) {
                        tv_tb.setText("未绑定");
                        rl_tb.setEnabled(true);
                        tv_tb.setTextColor(red1);
                    } else {
                        tv_tb.setText("已绑定");
                        rl_tb.setEnabled(false);
                        tv_tb.setTextColor(green1);
                    }
                    if ("0".equals(bind.getWb())) {
                        tv_wb.setText("未绑定");
                        rl_wb.setEnabled(true);
                        tv_wb.setTextColor(red1);
                    } else {
                        tv_wb.setText("已绑定");
                        rl_wb.setEnabled(false);
                        tv_wb.setTextColor(green1);
                    }
                    if ("0".equals(bind.getWx())) {
                        tv_wx.setText("未绑定");
                        rl_wx.setEnabled(true);
                        tv_wx.setTextColor(red1);
                    } else {
                        tv_wx.setText("已绑定");
                        rl_wx.setEnabled(false);
                        tv_wx.setTextColor(green1);
                    }

                }
                break;
            case 2:
                try {
                    // Both code and msg must be present. If either is missing, getString throws
                    // and the exception is only printed, so no dialog appears. Otherwise msg is
                    // shown whether or not the bind succeeded.
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    String msg = jsonObj.getString("msg");
                    if ("0".equals(code)) {
                        Utils.showDialogtishi(this, msg);
                        // On success only the row for the provider stored in uan_type is switched
                        // to bound, without querying the bind status again.
                        switch (uan_type) {
                            case "1":
                                tv_qq.setText("已绑定");
                                rl_qq.setEnabled(false);
                                tv_qq.setTextColor(green1);
                                break;
                            case "2":
                                tv_wx.setText("已绑定");
                                rl_wx.setEnabled(false);
                                tv_wx.setTextColor(green1);
                                break;
                            case "3":
                                tv_wb.setText("已绑定");
                                rl_wb.setEnabled(false);
                                tv_wb.setTextColor(green1);
                                break;
                            case "4":
                                tv_tb.setText("已绑定");
                                rl_tb.setEnabled(false);
                                tv_tb.setTextColor(green1);
                                break;
                        }
                    } else {
                        Utils.showDialogtishi(this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK result is routed by the provider chosen last, so `uan_type` must be set in
        // onClick before any login starts; a result arriving while it is still null is ignored.
        if (uan_type == null) {
            return;
        }
        switch (uan_type) {
            case "1":
                // The Tencent SDK parses the result and delivers it to iuListener.
                Tencent.onActivityResultData(requestCode, resultCode,
                        data, iuListener);
                break;
            case "2":

                break;

            case "3":
                if (mSsoHandler != null) {
                    // The SSO handler completes the Weibo authorization and then calls the
                    // AuthListener passed to authorize.
                    mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
                break;
            case "4":
                if (null != callbackContext) {
                    // Hands the result to the Alibaba SDK's static callback handling, which
                    // finishes the login that taoboLogin started.
                    CallbackContext
                            .onActivityResult(requestCode, resultCode, data);
                }
                break;
        }

    }

    /**
     * Parses the OAuth token from the result bundle. When the session is valid, it saves the token
     * through AccessTokenKeeper and looks up the user by uid; the lookup's listener then performs
     * the bind. Long.parseLong requires the uid to be numeric.
     */
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mAccessToken.getPhoneNum();
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(BindAccountActivity.this, mAccessToken);

                UsersAPI mUsersAPI = new UsersAPI(BindAccountActivity.this, SINA_APPKEY, mAccessToken);
                long uid = Long.parseLong(mAccessToken.getUid());
                mUsersAPI.show(uid, mListener);
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    /**
     * An empty response is ignored. Only idstr is bound; name and avatar_hd are read and name is
     * logged. If any of the three keys is missing, getString throws before requestBind, so nothing
     * is bound.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                LogUtils.log(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String idStr = obj.getString("idstr");
                    String name = obj.getString("name");
                    String avatar_hd = obj.getString("avatar_hd");
                    LogUtils.log("name " + name);
                    requestBind(idStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {

        }
    };
}
