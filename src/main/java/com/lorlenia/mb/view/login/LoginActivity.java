/*
 * Signs a user in through QQ, WeChat, Weibo or Taobao. A button tap records the provider as
 * uan_type "1" to "4" and starts that provider's flow. Each flow that returns a profile passes its
 * id, name and avatar to addUser, which posts them through HttpManager with this activity as the
 * callback. onSuccess runs on the main thread; for a reply with code "0" it saves the login type
 * and user, passes the new avatar to MainActivity.listener and closes the screen. Providers that
 * answer through onActivityResult are routed there by uan_type, while the WeChat branch here only
 * sends the authorization request.
 */
package com.lorlenia.mb.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.ActivityManagerUtil;
import com.lorlenia.mb.utils.JsonUtil;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.main.MainActivity;
import com.lorlenia.mb.view.main.detail.AccessTokenKeeper;
import com.lorlenia.mb.view.main.detail.UsersAPI;
import com.lorlenia.mb.view.main.personcenter.setting.bindaccount.BindAccountActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录: QQ, 微信, 微博, 淘宝
 */
public class LoginActivity extends BaseActivity1 implements RequestCallback {
    public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /** "login" 或 "bind", 微信回调(WXEntryActivity)据此区分 */
    public static String type = "login";
    private String QQmAppid = "YOUR_QQ_APP_ID";

    private LinearLayout ll_left;
    private ImageView iv_left, iv_qq, iv_wechat, iv_sina, iv_taobao;
    private TextView tv_tile;
    private Tencent mTencent;
    private IWXAPI api;
    private SsoHandler mSsoHandler;
    private LoginService loginService;
    /**
     * Provider code of the last tapped button, null until one is tapped; it is sent by addUser,
     * saved as the login type, and picks the SDK in onActivityResult.
     */
    private String uan_type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered so that ActivityManagerUtil.finishAllActivity closes this screen too.
        ActivityManagerUtil.getInstance().addToList(this);
        tv_tile = (TextView) findViewById(R.id.tv_tile);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        iv_sina = (ImageView) findViewById(R.id.iv_sina);
        iv_taobao = (ImageView) findViewById(R.id.iv_taobao);
        iv_left.setImageResource(R.drawable.back);
        tv_tile.setText(R.string.log_in);
        ll_left.setVisibility(View.VISIBLE);
        // One client per provider is created per screen; the WeChat app id is registered here,
        // before any request is sent.
        mTencent = Tencent.createInstance(QQmAppid, this);
        mSsoHandler = new SsoHandler(this, new AuthInfo(this, BindAccountActivity.SINA_APPKEY,
                BindAccountActivity.SINA_REDIRECT_URL, BindAccountActivity.SINA_SCOPE));
        loginService = AlibabaSDK.getService(LoginService.class);
        api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
        api.registerApp(WEIXIN_APP_ID);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ll_left.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_sina.setOnClickListener(this);
        iv_taobao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                // The reverse slide mirrors the one goNextActivity uses when it opens a screen.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.iv_qq:
                uan_type = "1";
                // Scope "all" asks QQ for every permission; the answer reaches iuListener, also
                // when it arrives through onActivityResult.
                mTencent.login(this, "all", iuListener);
                break;
            case R.id.iv_wechat:
                uan_type = "2";
                // The shared static type is set to "login" before sending, so code that reads it
                // treats the WeChat answer as a login and not a bind.
                type = "login";
                weChatlogin();
                break;
            case R.id.iv_sina:
                uan_type = "3";
                mSsoHandler.authorize(new AuthListener());
                break;
            case R.id.iv_taobao:
                uan_type = "4";
                taoboLogin();
                break;
            default:
                break;
        }
    }

    /** 向服务器添加(或找到)这个第三方账号的用户 */
    private void addUser(String utan_identification, String user_name, String user_headPortrait) {
        // Keys are the server's field names; a null name or avatar is sent as an empty value,
        // because HttpManager.encode turns null into "".
        Map<String, String> params = new HashMap<String, String>();
        params.put("uan_type", uan_type);
        params.put("utan_identification", utan_identification);
        params.put("user_name", user_name);
        params.put("user_headPortrait", user_headPortrait);
        HttpManager.getInstance().excute("post", Constant.ADDUSERINFO, params, this);
    }

    private IUiListener iuListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // QQ hands back a JSONObject; optString yields "" for a missing key, so a partial
            // profile still reaches addUser.
            JSONObject json = (JSONObject) response;
            addUser(json.optString("openid"), json.optString("nickname"), json.optString("figureurl_qq_2"));
        }

        @Override
        public void onError(UiError uiError) {
            Utils.showToast(LoginActivity.this, "授权失败 " + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            Utils.showToast(LoginActivity.this, "授权取消");
        }
    };

    public void weChatlogin() {
        // Checks run in order, first that the app is installed and then that it is new enough for
        // this API; only then is the request sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
        } else if (!api.isWXAppSupportAPI()) {
            Toast.makeText(this, "请先更新微信应用", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile, not only an id.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    public void taoboLogin() {
        loginService.showLogin(this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                // Taobao's user id, nickname and avatar fill the same three server fields as the
                // other providers.
                addUser(session.getUserId(), session.getUser().nick, session.getUser().avatarUrl);
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(LoginActivity.this, "授权取消" + code + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid token is saved and used; its uid is parsed as a number to fetch the
            // profile, which arrives in weiboUserListener.
            if (token.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, token);
                new UsersAPI(LoginActivity.this, BindAccountActivity.SINA_APPKEY, token)
                        .show(Long.parseLong(token.getUid()), weiboUserListener);
            } else {
                Utils.showToast(LoginActivity.this, "授权失败");
            }
        }

        @Override
        public void onCancel() {
            Utils.showToast(LoginActivity.this, "授权取消");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Utils.showToast(LoginActivity.this, "授权失败 " + e.getMessage());
        }
    }

    private RequestListener weiboUserListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                // getString throws on a missing key, so a profile without idstr, name or avatar_hd
                // is only printed and no user is added.
                addUser(obj.getString("idstr"), obj.getString("name"), obj.getString("avatar_hd"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Utils.showToast(LoginActivity.this, e.getMessage());
        }
    };

    @Override
    public void onSuccess(String result) {
        LoginModel loginModel = JsonUtil.getInstance().deSerializeString(result, LoginModel.class);
        // Code "0" means the user was added or found; any other code shows the server's msg.
        if ("0".equals(loginModel.getCode())) {
            LoginModel.UserInfo user = loginModel.getUser();
            // The saved login type is the provider of the last tap.
            SharePreferenceUtils.keepLoginType(this, uan_type);
            SharePreferenceUtils.saveUserInfo(this, user.getUser_id(), user.getUser_name(),
                    user.getUser_headPortrait()); // 存储用户登录信息
            // listener is null until MainActivity has run initData, and the avatar update is
            // skipped in that case.
            if (MainActivity.listener != null) {
                MainActivity.listener.onSomeChange(user.getUser_headPortrait());
            }
            finish();
        } else {
            Utils.showToast(this, loginModel.getMsg());
        }
    }

    @Override
    public void onFailure(String msg) {
        // msg is the fixed network-failure text from HttpManager.
        Utils.showToast(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no tap yet, no provider is waiting for this result.
        if (uan_type == null) {
            return;
        }
        switch (uan_type) {
            case "1":
                Tencent.onActivityResultData(requestCode, resultCode, data, iuListener);
                break;
            case "3":
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                break;
            case "4":
                CallbackContext.onActivityResult(requestCode, resultCode, data);
                break;
            // WeChat's "2" lands here, because its answer does not come back through this method.
            default:
                break;
        }
    }
}
