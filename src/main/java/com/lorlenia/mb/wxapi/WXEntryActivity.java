/*
 * Handles the WeChat SDK callback for an authorization request and completes a WeChat login or
 * account binding. A successful SendAuth response starts a chain of three HTTP calls: the code is
 * exchanged for an access token, then the user profile is fetched, then the profile is posted to
 * the app backend. Every call reports back to this activity's onSuccess or onFailure, and the type
 * field records which step a response belongs to. LoginActivity.type chooses whether the backend
 * step logs in or binds. The activity stays open until that chain ends or fails.
 */
package com.lorlenia.mb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.ActivityManagerUtil;
import com.lorlenia.mb.utils.JsonUtil;
import com.lorlenia.mb.utils.LogUtils;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.login.LoginActivity;
import com.lorlenia.mb.view.login.LoginModel;
import com.lorlenia.mb.view.main.MainActivity;
import com.lorlenia.mb.view.main.personcenter.User;
import com.lorlenia.mb.view.main.personcenter.setting.bindaccount.BindAccountActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
		RequestCallback {

	public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";// 微信登陆app_id
	public static String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";// 微信登陆密钥
	private IWXAPI api;
	/**
	 * Step marker read by onSuccess: 1 is the token exchange, 2 is the profile fetch and 3 is the
	 * backend reply. It must be set before each request is sent.
	 */
	private int type = 1;// 记录用户请求第几步
	private String openid, nickname, headimgurl;
	private boolean isRegistered = false;
	private User userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the shared activity list; the backend-reply branches end with finishAllActivity
		// rather than finish().
		ActivityManagerUtil.getInstance().addToList(this);
		api = WXAPIFactory.createWXAPI(this, LoginActivity.WEIXIN_APP_ID);
		// Dispatches the incoming WeChat intent to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		// Read once here, and used only by the bind branch to fill user_id, so a stored user must
		// exist when binding.
		userInfo = SharePreferenceUtils.getUserInfo(WXEntryActivity.this);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.log("resp " + resp);
		// Only an ERR_OK SendAuth response returns early and keeps the activity alive; every other
		// outcome falls through to the finish() below.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			LogUtils.log("ERR_AUTH_DENIED ");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			LogUtils.log("ERR_USER_CANCEL ");
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp newResp = (SendAuth.Resp) resp;
				final String code = newResp.code;
				LogUtils.log("code " + code);
				getAccess_token(code);
				return;// 登录或绑定结束后再关闭
			}
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.log("onReq " + req);
	}

	private void getAccess_token(final String code) {
		type = 1;
		// The token request is started on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Standard WeChat OAuth authorization_code exchange; the app id, secret and code
				// all travel in the query string.
				String path = "https://api.weixin.qq.com/sns/oauth2/access_token?"
						+ "appid="
						+ WEIXIN_APP_ID
						+ "&secret="
						+ WEIXIN_APP_SECRET
						+ "&code="
						+ code
						+ "&grant_type=authorization_code";
				try {
					// Empty because every parameter is already in the URL.
					Map<String, String> params = new HashMap<>();
					HttpManager.getInstance().excute("get", path, params,
							WXEntryActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void getUserMesg(String access_token, String openid) {
		// Set before sending so that the profile response is routed to case 2.
		type = 2;
		String path = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openid;
		try {
			Map<String, String> params = new HashMap<>();
			HttpManager.getInstance().excute("get", path, params,
					WXEntryActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String msg) {
		Utils.showToast(this, msg);
		finish();
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			switch (type) {
			case 1:
				LogUtils.log("1");
				if (null != jsonObject) {
					// getString throws JSONException when a field is absent, for example on a
					// WeChat error body; the outer catch then shows the authorization-failure
					// toast and finishes.
					String openid = jsonObject.getString("openid").trim();
					String access_token = jsonObject.getString("access_token").trim();
					getUserMesg(access_token, openid);
				}
				break;
			case 2:
				LogUtils.log("2");
				// Moved to 3 before either backend post, so the backend reply lands in case 3.
				type = 3;
				if (null != jsonObject) {
					openid = jsonObject.getString("openid");
					nickname = jsonObject.getString("nickname");
					headimgurl = jsonObject.getString("headimgurl");

					LogUtils.log("getUserMesg 拿到了用户Wx基本信息.. nickname:"
							+ nickname + "userid  " + openid);
					// A static mode string set elsewhere picks login or bind; any other value
					// sends nothing further.
					switch (LoginActivity.type) {
					case "login":
						// 登陆
						Map<String, String> params = new HashMap<>();
						params.put("uan_type", "2");
						params.put("utan_identification", openid);
						params.put("user_name", nickname);
						params.put("user_headPortrait", headimgurl);
						HttpManager.getInstance().excute("post",
								Constant.ADDUSERINFO, params,
								WXEntryActivity.this);
						break;
					case "bind":
						Map<String, String> params1 = new HashMap<>();
						// The stored user's utan_identification is sent as user_id, while the new
						// WeChat openid becomes utan_identification.
						params1.put("user_id",
								userInfo.getUtan_identification());
						params1.put("uan_type", "2");
						params1.put("utan_identification", openid);
						HttpManager.getInstance().excute("post",
								Constant.BANGDINGCOUNT, params1,
								WXEntryActivity.this);
						break;
					default:
						break;
					}
				}
				break;
			case 3:
				LogUtils.log("result:" + result);
				switch (LoginActivity.type) {
				case "bind":
					try {
						JSONObject jsonObj = new JSONObject(result);
						String code = jsonObj.getString("code");
						String msg = jsonObj.getString("msg");
						// A code of "0" means success. Both outcomes broadcast action "wx" with
						// isbind set to "yes" or "no" to BindAccountActivity's receiver, which is
						// registered just before.
						if ("0".equals(code)) {
							// 成功
							Utils.showDialogtishi(WXEntryActivity.this, msg);
							registerBoradcastReceiver();
							// Lets onDestroy know that the receiver needs unregistering.
							isRegistered = true;
							Intent mIntent = new Intent("wx");
							mIntent.putExtra("isbind", "yes");
							sendBroadcast(mIntent);
							ActivityManagerUtil.getInstance()
									.finishAllActivity();
						} else {
							registerBoradcastReceiver();
							isRegistered = true;
							Intent mIntent = new Intent("wx");
							mIntent.putExtra("isbind", "no");
							sendBroadcast(mIntent);
							ActivityManagerUtil.getInstance()
									.finishAllActivity();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.showToast(WXEntryActivity.this, "绑定失败");
						finish();
					}
					break;
				case "login":
					LoginModel loginModel = JsonUtil.getInstance()
							.deSerializeString(result, LoginModel.class);
					// On success, the login type "3" and the returned user are saved, and
					// MainActivity's static listener is given the avatar URL, so that listener
					// must already be set.
					if ("0".equals(loginModel.getCode())) {
						LoginModel.UserInfo user = loginModel.getUser();
						LogUtils.log("SharePreferenceUtils.. nickname:"
								+ user.getUser_id() + " "
								+ user.getUser_name() + " "
								+ user.getUser_headPortrait());
						SharePreferenceUtils.keepLoginType(
								WXEntryActivity.this,
								"3");
						SharePreferenceUtils.saveUserInfo(
								WXEntryActivity.this,
								user.getUser_id(),
								user.getUser_name(),
								user.getUser_headPortrait()); // 存储用户登录信息..
						MainActivity.listener.onSomeChange(user
								.getUser_headPortrait());
					} else {
						Utils.showToast(WXEntryActivity.this, "注册失败");
					}
					// Reached on both success and failure, ending the login flow.
					ActivityManagerUtil.getInstance().finishAllActivity();
					break;
				default:
					break;
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast(WXEntryActivity.this, "授权失败");
			finish();
		}
	}

	/**
	 * Registers BindAccountActivity's static receiver on this activity's context for action "wx",
	 * so it receives the bind-result broadcast.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("wx");
		// 注册广播
		registerReceiver(BindAccountActivity.mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the flag guards this call.
		if (isRegistered) {
			// 注销广播
			unregisterReceiver(BindAccountActivity.mBroadcastReceiver);
		}
	}

}
