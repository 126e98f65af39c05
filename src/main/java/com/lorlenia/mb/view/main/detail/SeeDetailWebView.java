/*
 * Shows one article in a WebView, with counters that let the user like it, collect it, comment on
 * it or share it. The page address is built from the article_id extra plus font-size and theme
 * preferences. Each onResume reloads the user from preferences and asks the server for the
 * article's counts and state. requestServerAll stores a code for the request it sends in the
 * shared type field, and onSuccess switches on that code to parse the reply. The page's scripts
 * can call a "demo" bridge, which opens a product page through the Alibaba trade service.
 */
package com.lorlenia.mb.view.main.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.webview.UiSettings;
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
import com.lorlenia.mb.view.main.detail.pinglun.PingLunActivity;
import com.lorlenia.mb.view.main.personcenter.User;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.HashMap;
import java.util.Map;

public class SeeDetailWebView extends BaseActivity1 implements OnClickListener,
		RequestCallback {
	private TextView tv_tile;// title
	private ImageView iv_left;
	private LinearLayout ll_left;
	private ImageView iv_right;
	private LinearLayout ll_right;

	private WebView webview;
	private WebSettings mWebSettings;
	/**
	 * Base page address; initWebView appends article_id and the font_size and theme query
	 * parameters to it.
	 */
	private String url = "http://app.example/MBTT/buy_h5.html?article_id=";
	private String article_id = "";
	/**
	 * Code of the request just sent: 0 detail, 1 like, 2 unlike, 3 collect, 4 uncollect. onSuccess
	 * reads it to pick a parser, and setKind in requestServerAll's callback also assigns it.
	 */
	private int type = 0;
	private String article_title = "";


	private String article_img;
	private String article_name;

	private String font_size;
	private String theme;
	

	private TextView detail_heart;
	private TextView detail_zan;
	private TextView detail_pinglun;

	/**
	 * True once a server reply says the user has collected this article; onClick uses it to choose
	 * between SHOUCANG and DELETESHOUCANG.
	 */
	boolean shoucangflag;
	/**
	 * Same role as shoucangflag, for likes; it picks DELETEDIANZAN or DIANZAN on the next tap.
	 */
	boolean dianzanflag;
	/**
	 * Set in onResume and read by requestServerAll for the user_id parameter, so requests rely on
	 * onResume having run first.
	 */
	private User userInfo;
	private AlertDialog dialog;
	private User user;
	/**
	 * Created on the first detail reply and reused on later refreshes, so repeated onResume calls
	 * update one badge rather than attaching new ones.
	 */
	private BadgeView badgeView;

	@Override
	public int getLayoutId() {
		return R.layout.webview;
	}

	@Override
	protected void initData() {
		super.initData();

		tv_tile = (TextView) findViewById(R.id.tv_tile);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);

		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.share);
		tv_tile.setText(R.string.detail_title);

		ll_left.setVisibility(View.VISIBLE);
		ll_right.setVisibility(View.VISIBLE);

		detail_heart = (TextView) findViewById(R.id.detail_heart1);
		detail_zan = (TextView) findViewById(R.id.detail_zan1);
		detail_pinglun = (TextView) findViewById(R.id.detail_pinglun1);

		// The launching intent must carry the article_id extra; the extras bundle is used without
		// a check.
		Bundle extras = getIntent().getExtras();
		article_id = extras.getString("article_id");
	
		// Called after article_id is read, because the URL it loads ends with that id.
		initWebView();
		LogUtils.log("url" + " " + url);

	}

	@Override
	protected void setListener() {
		super.setListener();
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		detail_heart.setOnClickListener(this);
		detail_zan.setOnClickListener(this);
		detail_pinglun.setOnClickListener(this);
	}

	@Override
	protected void requestServer() {
		super.requestServer();
	}

	public void request() {
		requestServerAll(Constant.GETARTICLDETAILINFO);
	}

	/**
	 * Sends article_id and user_id for every request and maps subPath to a type code before
	 * posting. For example, Constant.SHOUCANG sets type to 3, so the reply is handled as a
	 * collect. A subPath outside the switch keeps the previous type.
	 */
	public void requestServerAll(String subPath) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("article_id", article_id);
		params.put("user_id", userInfo.getUtan_identification());

		switch (subPath) {
		case Constant.GETARTICLDETAILINFO:
			type = 0;

			break;
		case Constant.DIANZAN:
			type = 1;
			break;
		case Constant.DELETEDIANZAN:
			type = 2;
			break;
		case Constant.SHOUCANG:
			type = 3;
			break;
		case Constant.DELETESHOUCANG:
			type = 4;
			break;

		}
		// KindCallback receives this activity as the result handler together with the code; its
		// setKind override writes a kind back into type.
		HttpManager.getInstance().excute("post", subPath, params, new KindCallback(this, type) {
			@Override
			protected void setKind(int kind) {
				type = kind;
			}
		});
	}

	@Override
	public void onFailure(String msg) {
		Utils.showToast(this, msg);
	}

	@Override
	public void onSuccess(String result) {
		// Both counts are read from the labels before the switch, so a like or collect reply can
		// shift them by one without fetching again. For example, "12" followed by a successful
		// like shows "13".
		int zannum = Integer.valueOf(detail_zan.getText().toString());
		int heartnum = Integer.valueOf(detail_heart.getText().toString());
		switch (type) {
		case 0:
			DetailModel detailModel = JsonUtil.getInstance()
					.deSerializeString(result, DetailModel.class);
			detail_heart.setText(detailModel.getCollNum());
			detail_zan.setText(detailModel.getThingNum());
			// A code of 0 means the reply is the full detail; it sets both counts and the comment
			// badge, and decides the starting state of both flags.
			if (badgeView == null) {
				badgeView = new BadgeView(this, detail_pinglun);
			}
	        badgeView.setText(detailModel.getCommentSize());
	        badgeView.setPadding(10, 8, 10, 8);
	        badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
	        badgeView.setTextSize(8);
	        badgeView.setBadgeMargin(0, 10);
	        badgeView.setTextColor(Color.WHITE);
	        badgeView.show();

			// Code "3" selects the _p drawable and sets the flag, and "2" selects the plain one
			// and clears it. Any other code leaves the icon and flag as they were; the like block
			// below follows the same rule.
			if (detailModel.getCollCode().equals("3")) {
				Utils.setDrawableLeft(this, R.drawable.cang_p, detail_heart);
				shoucangflag = true;
			} else if (detailModel.getCollCode().equals("2")) {
				Utils.setDrawableLeft(this, R.drawable.cang, detail_heart);
				shoucangflag = false;
			}
			if (detailModel.getThingCode().equals("3")) {
				Utils.setDrawableLeft(this, R.drawable.zan_p, detail_zan);
				dianzanflag = true;
			} else if (detailModel.getThingCode().equals("2")) {
				Utils.setDrawableLeft(this, R.drawable.zan, detail_zan);
				dianzanflag = false;
			}
			break;
		case 1:
			MsgModel msgCode = JsonUtil.getInstance().deSerializeString(result,
					MsgModel.class);
			// A reply code of "0" counts as success. Any other code shows the server message and
			// leaves the count, icon and flag unchanged; cases 2 to 4 follow the same rule.
			if (msgCode.getCode().equals("0")) {
				detail_zan.setText(zannum + 1 + "");
				Utils.setDrawableLeft(this, R.drawable.zan_p, detail_zan);
				dianzanflag = true;
			} else {
				Utils.showToast(this, msgCode.getMsg());
			}
			break;
		case 2:
			MsgModel msgCode1 = JsonUtil.getInstance().deSerializeString(result,
					MsgModel.class);
			if (msgCode1.getCode().equals("0")) {
				detail_zan.setText(zannum - 1 + "");
				Utils.setDrawableLeft(this, R.drawable.zan, detail_zan);
				dianzanflag = false;
			} else {
				Utils.showToast(this, msgCode1.getMsg());
			}
			break;
		case 3:
			MsgModel msgCode2 = JsonUtil.getInstance().deSerializeString(result,
					MsgModel.class);
			if (msgCode2.getCode().equals("0")) {
				detail_heart.setText(heartnum + 1 + "");
				Utils.setDrawableLeft(this, R.drawable.cang_p, detail_heart);
				shoucangflag = true;
			} else {
				Utils.showToast(this, msgCode2.getMsg());
			}
			break;
		case 4:
			MsgModel msgCode3 = JsonUtil.getInstance().deSerializeString(result,
					MsgModel.class);
			if (msgCode3.getCode().equals("0")) {
				detail_heart.setText(heartnum - 1 + "");
				Utils.setDrawableLeft(this, R.drawable.cang, detail_heart);
				shoucangflag = false;
			} else {
				Utils.showToast(this, msgCode3.getMsg());
			}
			break;

		}
		LogUtils.log("shoucangflag  dianzanflag" + shoucangflag + "   "
				+ dianzanflag);
	}

	private void initWebView() {
		webview = (WebView) findViewById(R.id.webview);
		mWebSettings = webview.getSettings();
		// JavaScript is turned on so the loaded page can run its scripts and call the bridge
		// registered below.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDefaultTextEncodingName("GB2312");
		// Exposes an anonymous Contact to page scripts as "demo", so a script call
		// demo.showView(itemId) reaches showProductDetail. The @JavascriptInterface annotation is
		// what exposes the method on newer Android versions.
		webview.addJavascriptInterface(new Contact() {
			@Override
			@JavascriptInterface
			public void showView(String itemId) {
				showProductDetail(itemId);
			}
		}, "demo");

		LogUtils.log("url+article_id " + " " + url + article_id);
		String font = SharePreferenceUtils.getLabelSize(this);
		// A label size of "1" gives small and "2" gives large. Any other value leaves font_size
		// unassigned, so the concatenation writes it as null.
		switch (font) {
		case "1":
			font_size = "small";
			break;
		case "2":
			font_size = "large";
			break;

		}
		// A skin preference of true selects the light theme, and false selects dark.
		boolean skin = SharePreferenceUtils.getSkin(this);
		if (skin) {
			theme = "light";
		} else {
			theme = "dark";
		}
		LogUtils.log("url :" + url + article_id + "&font_size=" + font_size
				+ "&theme=" + theme);
		// For example, article_id 42, label size "2" and skin true append
		// "42&font_size=large&theme=light" to the base address.
		webview.loadUrl(url + article_id + "&font_size=" + font_size
				+ "&theme=" + theme);
		article_title = webview.getTitle();
		LogUtils.log("article_title :" +  article_title);
	}

	/**
	 * 调用接口返回商品详情
	 * 
	 * @param itemId
	 */
	protected void showProductDetail(String itemId) {
		// 获取TradeService
		TradeService tradeService = AlibabaSDK
				.getService(TradeService.class);
		// These extra options travel with the item page request. One names the item view type, and
		// the other gives the URL the trade flow returns to.
		Map<String, String> exParams = new HashMap<String, String>();
		exParams.put("itemDetailViewType", "taobaoNative");
		exParams.put("trade_taobaoBackUrl", "alisdk://YOUR_APP_KEY.nativeTaobao");

		ItemDetailPage itemDetailPage = new ItemDetailPage(itemId,
				exParams);
		TaokeParams taokeParams = new TaokeParams();
		taokeParams = null;
		UiSettings taeWebViewUiSettings = new UiSettings();

		// Opens the item page with this activity as context. The callback only shows a toast and
		// logs, adding the code and message on failure.
		tradeService.show(itemDetailPage, taokeParams, this,
				taeWebViewUiSettings, new TradeProcessCallback() {

					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						Toast.makeText(SeeDetailWebView.this, "成功",
								Toast.LENGTH_SHORT).show();
						LogUtils.log("成功");
					}

					@Override
					public void onFailure(int code, String msg) {
						Toast.makeText(SeeDetailWebView.this,
								"失败 " + code + msg, Toast.LENGTH_SHORT).show();
						LogUtils.log("失败 " + code + msg);
					}
				});
	}

	/**
	 * Lists the methods that page scripts can reach through the "demo" JavaScript bridge.
	 */
	interface Contact {
		/**
		 * 调用商品详情页
		 * 
		 * @param itemId
		 */
		void showView(String itemId);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the activity with a slide-out animation, and share opens FengxiangActivity
		// for this article. Collect, like and comment each need a login first and show the login
		// dialog otherwise.
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.ll_right:
			Intent intent = new Intent();
			intent.putExtra("article_id", article_id);
			intent.setClass(this, FengxiangActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.detail_heart1:
			if(!SharePreferenceUtils.isLogin(this)){
				showDialogs();
				return;
			}else{
				// The flag from the last reply decides the direction: collected means remove,
				// otherwise add. The flag changes only when a reply arrives.
				if (shoucangflag) {
					requestServerAll(Constant.DELETESHOUCANG);
				} else {
					requestServerAll(Constant.SHOUCANG);
				}

			}
			break;
		case R.id.detail_zan1:
			if(!SharePreferenceUtils.isLogin(this)){
				showDialogs();
				return;
			}else{
				if (dianzanflag) {
					requestServerAll(Constant.DELETEDIANZAN);
				} else {
					requestServerAll(Constant.DIANZAN);
				}
			}
			break;
		case R.id.detail_pinglun1:
			if(!SharePreferenceUtils.isLogin(this)){
				showDialogs();
				return;
			}else{
				// Reuses the intent variable declared in the share case; Java switch cases share
				// one scope.
				intent = new Intent();
				intent.putExtra("article_id", article_id);
				intent.setClass(this, PingLunActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			break;

		}
	}

	@Override
	protected void onResume() {
		// Runs on first show and again on each return, for example from LoginActivity or
		// PingLunActivity. Because of that, the user, counts, icons and comment badge are
		// refreshed every time.
		super.onResume();
		LogUtils.log("    seedetail webview  onResume ");
		userInfo = SharePreferenceUtils.getUserInfo(this);
		LogUtils.log("userInfo ussername " + userInfo.getUser_name());
		request();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Shows the login prompt. The dialog is shown before its content is set, because show()
	 * installs the window's default layout. Clearing FLAG_ALT_FOCUSABLE_IM lets views in the
	 * dialog take the soft keyboard.
	 */
	private void showDialogs() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialoglogin);
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Button ok = (Button) window.findViewById(R.id.ok);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// After login, returning to this activity triggers onResume, which reloads the
				// user and the article state.
				Utils.goNextActivity(SeeDetailWebView.this, LoginActivity.class);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
