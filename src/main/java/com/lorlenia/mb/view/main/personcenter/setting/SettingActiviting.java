/*
 * Settings screen: shows the app version and cache size, toggles the stored theme and text-size
 * preferences, clears the cache after a confirmation dialog, and logs out. Each toggle writes its
 * preference, finishes this instance and starts a new one, so initData redraws the switch icons
 * from storage. The back row returns PERSOMCENTERESULT with an intent, which makes
 * PersonCenterActivity re-check login. The exit button clears stored user info and finishes every
 * activity registered with ActivityManagerUtil. Two further methods log out through external SDK
 * services and update the exit button on success.
 */
package com.lorlenia.mb.view.main.personcenter.setting;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.lorlenia.mb.R;
import com.lorlenia.mb.base.BaseActivity1;
import com.lorlenia.mb.utils.ActivityManagerUtil;
import com.lorlenia.mb.utils.DataCleanManager;
import com.lorlenia.mb.utils.LogUtils;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.main.detail.AccessTokenKeeper;
import com.lorlenia.mb.view.main.detail.LogoutAPI;
import com.lorlenia.mb.view.main.personcenter.PersonCenterActivity;
import com.lorlenia.mb.view.main.personcenter.setting.bindaccount.BindAccountActivity;
import com.lorlenia.mb.view.main.personcenter.setting.msgpush.MessagePushActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActiviting extends BaseActivity1 {

	private ImageView iv_left, iv_theme, iv_fontsize;
	private LinearLayout ll_left;
	private RelativeLayout rl_num, rl_message, rl_ziti, rl_theme,
			rl_cleandata;
	private TextView version, setting_clear_num;
	private Button exit;
	private TextView tv_tile;
	/**
	 * Used only by weibo_logout. It is set to null after a successful logout or one particular
	 * error code.
	 */
	Oauth2AccessToken mAccessToken;
	private ActivityManager mActivityManager;

	/**
	 * 清除缓存提示框
	 */
	private AlertDialog dialog;

	@Override
	public int getLayoutId() {

		return R.layout.activity_setting;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		super.initData();
		ActivityManagerUtil.getInstance().addToList(this);
		boolean blFlag = SharePreferenceUtils.getSkin(this);
		String labelSize = SharePreferenceUtils.getLabelSize(this);
		tv_tile = (TextView) findViewById(R.id.tv_tile);
		version = (TextView) findViewById(R.id.version);
		version.setText(getVersion());
		setting_clear_num = (TextView) findViewById(R.id.setting_clear_num);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_theme = (ImageView) findViewById(R.id.iv_theme);
		iv_fontsize = (ImageView) findViewById(R.id.iv_fontsize);

		// When the skin flag is true the switch shows the off icon; when it is false it shows the
		// on icon.
		if (blFlag) {
			iv_theme.setImageResource(R.drawable.off);
		} else {
			iv_theme.setImageResource(R.drawable.on);
		}

		// Only the stored value "1" shows the off icon. Any other value, including null, shows the
		// on icon.
		if ("1".equals(labelSize)) {
			iv_fontsize.setImageResource(R.drawable.off);
		} else {
			iv_fontsize.setImageResource(R.drawable.on);
		}

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left.setImageResource(R.drawable.back);
		tv_tile.setText(R.string.setting_title);
		ll_left.setVisibility(View.VISIBLE);
		rl_num = (RelativeLayout) findViewById(R.id.rl_num);
		rl_message = (RelativeLayout) findViewById(R.id.rl_message);

		rl_theme = (RelativeLayout) findViewById(R.id.rl_theme);
		rl_ziti = (RelativeLayout) findViewById(R.id.rl_ziti);
		rl_cleandata = (RelativeLayout) findViewById(R.id.rl_cleandata);
		exit = (Button) findViewById(R.id.exit);
		// The exit button is offered only while SharePreferenceUtils reports a login.
		if (SharePreferenceUtils.isLogin(this)) {
			exit.setVisibility(View.VISIBLE);
		} else
			exit.setVisibility(View.GONE);

		// If measuring the cache throws, the size text keeps its layout default.
		try {
			String num = DataCleanManager.getTotalCacheSize(this);
			setting_clear_num.setText(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		ll_left.setOnClickListener(this);
		rl_num.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_theme.setOnClickListener(this);
		rl_ziti.setOnClickListener(this);
		exit.setOnClickListener(this);
		rl_cleandata.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			Intent intent = new Intent(this, PersonCenterActivity.class);
			// The non-null intent matters: PersonCenterActivity re-checks login state only when
			// the returned data is not null.
			setResult(PersonCenterActivity.PERSOMCENTERESULT, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.rl_message:
			// 消息推送设置界面
			Utils.goNextActivity(this, MessagePushActivity.class);
			break;
		case R.id.rl_num:
			// 绑定账号界面
			Utils.goNextActivity(this, BindAccountActivity.class);
			break;
		case R.id.rl_cleandata:
			showDialogs();
			break;
		case R.id.rl_theme:
			Log.i("zhijun", "rl_theme begin");
			// The preference file and the key are both named "default_night". A missing value
			// counts as true, meaning the current mode is day.
			SharedPreferences preferences = getSharedPreferences(
					"default_night", MODE_PRIVATE);
			SharedPreferences.Editor editor1 = preferences.edit();
			boolean blSkin = preferences.getBoolean("default_night", true);
			// 当前白天模式，改为夜间模式
			if (blSkin) {
				setTheme(R.style.BrowserThemeNight);
				editor1.putBoolean("default_night", false);
			} else {
				// 当前夜间模式，改为白天模式
				setTheme(R.style.BrowserThemeDefault);
				editor1.putBoolean("default_night", true);
			}
			// commit writes synchronously, so the new instance started below reads the updated
			// value.
			editor1.commit();
			finish();
			Utils.goNextActivity(this, SettingActiviting.class);
			break;
		case R.id.rl_ziti:
			Log.i("zhijun", "rl_ziti begin");
			SharedPreferences preferences_size = getSharedPreferences(
					"label_size", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences_size.edit();
			// Missing values default to "1". The switch cycles the stored value: "0" becomes "1",
			// "1" becomes "2", "2" becomes "1". Any other value is left unchanged.
			String size = preferences_size.getString("label_size", "1");
			LogUtils.log("size " + size);

			switch (size) {
			// 小
			case "0":
				setTheme(R.style.Theme_Small);
				editor.putString("label_size", "1");
				break;
			// 中
			case "1":
				setTheme(R.style.Theme_Medium);
				editor.putString("label_size", "2");
				break;
			// 大
			case "2":
				setTheme(R.style.Theme_Large);
				editor.putString("label_size", "1");
				break;

			default:
				break;
			}

			editor.commit();
			finish();
			Utils.goNextActivity(this, SettingActiviting.class);
			break;
		case R.id.exit:
			// 退出登录
			SharePreferenceUtils.clearUserInfo(this);
			Toast.makeText(this, "登出成功", Toast.LENGTH_SHORT).show();
			exit.setVisibility(View.GONE);
			// 销毁所有Activity
			ActivityManagerUtil.getInstance().finishAllActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前应用的版本名
	 * 
	 * @return 版本名，获取失败时为null
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			// Reads versionName for this app's own package, with flags 0.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showDialogs() {
		// The dialog is created without content; its window gets the custom layout below.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// 在show方法调用后再设置window的内容视图
		Window window = dialog.getWindow();
		// Clears the flag that would stop the dialog window from working with the input method.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog);
		window.setGravity(Gravity.CENTER);
		// The dialog spans the full width and is as tall as its content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		/** 清空按钮 */
		Button ok = (Button) window.findViewById(R.id.ok);
		/** 取消按钮 */
		Button cancel = (Button) window.findViewById(R.id.cancel);

		// dialog上的清空事件
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 清空缓存
				DataCleanManager.deleteDir(getCacheDir());
				DataCleanManager.deleteDir(getExternalCacheDir());
				setting_clear_num.setText("0KB");

			}
		});

		// dialog上的取消事件
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	// 淘宝账号
	public void taobao_logout() {

		// Logs out through the SDK login service. On success it does the same cleanup as the exit
		// button but without finishing other activities. On failure it only shows a toast.
		LoginService loginService = AlibabaSDK.getService(LoginService.class);
		loginService.logout(this, new LogoutCallback() {

			@Override
			@SuppressWarnings("deprecation")
			public void onFailure(int code, String msg) {
				Toast.makeText(SettingActiviting.this, "登出失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess() {
				// 登出成功后的一些其他业务
				SharePreferenceUtils.clearUserInfo(SettingActiviting.this);
				Toast.makeText(SettingActiviting.this, "登出成功",
						Toast.LENGTH_SHORT).show();
				exit.setVisibility(View.GONE);
			}

		});
	}

	// 微博退出
	public void weibo_logout() {

		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		// Nothing happens unless a saved token exists and its session is still valid.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			LogUtils.log("Click to logout");
			LogoutAPI mLogoutAPI = new LogoutAPI(
					SettingActiviting.this, "YOUR_WEIBO_APP_KEY",
					mAccessToken);
			mLogoutAPI.logout(new RequestListener() {

				@Override
				public void onComplete(String response) {
					// Logout counts as successful only when the JSON response has no "error" field
					// and its "result" equals "true", ignoring case. Then stored user info is
					// cleared and the exit button is hidden.
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject obj = new JSONObject(response);
							// 返回值error变量表示错误信息
							if (obj.isNull("error")) {
								String value = obj.getString("result");
								if ("true".equalsIgnoreCase(value)) {
									SharePreferenceUtils
											.clearUserInfo(SettingActiviting.this);
									Toast.makeText(SettingActiviting.this,
											"登出成功", Toast.LENGTH_SHORT).show();
									exit.setVisibility(View.GONE);

									LogUtils.log("logout  success");
									mAccessToken = null;
								}
							} else {
								// On an error response only one specific error code clears the
								// token, and only this field is cleared. A malformed response is
								// just printed.
								String code = obj.getString("error_code");
								if (code.equals("21317")) {
									// 清除AccessToken
									mAccessToken = null;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onWeiboException(WeiboException e) {
					// A request exception is only logged; stored user info and the token are left
					// as they are.
					LogUtils.log("WeiboException： " + e.getMessage());
				}
			});
		}
	}
}
