/*
 * Shows a share panel for one article and sends a link to it through Weibo, WeChat (chat or
 * moments), QQ or QQ Zone, or copies the link to the clipboard. onCreate registers each SDK, reads
 * the article id from the "article_id" intent extra and posts it to the server. onSuccess then
 * stores the article title and picture URL, which every share method reads later, so what gets
 * shared depends on that response having arrived. The type field records which SDK was launched so
 * onActivityResult can route its result. Weibo replies instead arrive through onNewIntent and
 * onResponse.
 */
package com.lorlenia.mb.view.main.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenia.mb.R;
import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.ImageUtil;
import com.lorlenia.mb.utils.JsonUtil;
import com.lorlenia.mb.utils.LogUtils;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.main.personcenter.User;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享
 * 
 */
public class FengxiangActivity extends Activity implements RequestCallback,
		View.OnClickListener, IWeiboHandler.Response {

	private SsoHandler mSsoHandler;

	/** 微信分享相关 */
	public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	private IWXAPI api;

	private RelativeLayout rl1;
	private TextView sina;
	private TextView wechat;
	private TextView wechat_friend;
	private TextView qq;
	private TextView qq_zone;
	private TextView txweibo;
	private TextView fuzhi;
	private Tencent mTencent;

	private User userInfo;
	private String QQmAppid = "YOUR_QQ_APP_ID";

	/** 1 ;新浪分享  2 qq分享 */
	private int type;

	private String labelSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the label size in effect at creation so onRestart can tell whether it changed
		// while the activity was in the background.
		labelSize = SharePreferenceUtils.getLabelSize(this);
		SharePreferenceUtils.setLabelSize(this);
		setContentView(R.layout.popwindow_detail);
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQmAppid, this);
		}
		// 实例化微信api
		api = WXAPIFactory.createWXAPI(FengxiangActivity.this, WEIXIN_APP_ID,
				true);
		api.registerApp(WEIXIN_APP_ID);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, SINA_APPKEY);
		mWeiboShareAPI.registerApp();
		// Only when restored from saved state is the launching intent checked for a pending Weibo
		// share reply; fresh launches skip it.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// Both values are read once here; shareImg uses the cached install flag rather than asking
		// again per click.
		isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();

		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		sina = (TextView) findViewById(R.id.sina);
		wechat = (TextView) findViewById(R.id.wechat);
		wechat_friend = (TextView) findViewById(R.id.wechat_friend);
		qq = (TextView) findViewById(R.id.qq);
		qq_zone = (TextView) findViewById(R.id.qq_zone);
		txweibo = (TextView) findViewById(R.id.txweibo);
		fuzhi = (TextView) findViewById(R.id.fuzhi);

		rl1.setOnClickListener(this);
		wechat.setOnClickListener(this);
		sina.setOnClickListener(this);
		wechat_friend.setOnClickListener(this);
		qq.setOnClickListener(this);
		qq_zone.setOnClickListener(this);
		txweibo.setOnClickListener(this);
		fuzhi.setOnClickListener(this);

		// The article id feeds both the server request and every share or copy URL built below.
		article_id = getIntent().getStringExtra("article_id");
		userInfo = SharePreferenceUtils.getUserInfo(this);

		request();
	}

	private void request() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("article_id", article_id);
		HttpManager.getInstance().excute("post", Constant.GETFENGXIANG, params,
				this);
	}

	@Override
	public void onFailure(String msg) {
		Utils.showToast(this, msg);
	}

	private String article_title;
	private String article_img;

	@Override
	public void onSuccess(String result) {
		// Only a code of "0" fills the fields, and only the first list entry is used. A pic_url of
		// "a.jpg" becomes the base app URL followed by "a.jpg". Any other code leaves the title
		// and image unchanged.
		ShareModel share = JsonUtil.getInstance().deSerializeString(result,
				ShareModel.class);
		if ("0".equals(share.getCode())) {
			article_title = share.getList().get(0).getArticle_name();
			article_img = "http://app.newsapp.example/app/"
					+ share.getList().get(0).getPic_url();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		String labelSize1 = SharePreferenceUtils.getLabelSize(this);
		// A differing size means the setting was changed elsewhere, so the activity is rebuilt to
		// apply it.
		if(!labelSize.equals(labelSize1)){
			recreate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private String article_id;
	private boolean isInstalledWeibo;
	private int supportApiLevel;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the outer layout closes the panel with a slide-out animation.
		case R.id.rl1:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		// 新浪微博
		case R.id.sina:
			// Setting type to 1 makes onActivityResult pass results to the Weibo SSO handler.
			type = 1;
			shareImg();
			break;
		// 微信 
		case R.id.wechat:
			// false selects the moments scene in share2Wx, while the friend button below passes
			// true for a chat session.
			share2Wx(false);
			break;
		// 微信好友
		case R.id.wechat_friend:
			type=2;
			share2Wx(true);
			break;
		// QQ
		case R.id.qq:
			type=2;
			shareOnlyImageOnQQ();
			break;
		// qq空间
		case R.id.qq_zone:
			type=2;
			shareOnlyImageOnQZone();

			break;
		case R.id.txweibo:
			
			break;
		case R.id.fuzhi:
			Utils.showToast(this, "已复制");
			// The copied text is the same article page URL used by the share methods.
			String url="http://app.newsapp.example/app/pc.html?article_id="+ article_id;
			ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(url);
			break;
		}
	}
	/**
	 * QZone takes the image as a list of URLs under "imageUrl", with req_type 1 and a fixed
	 * summary.
	 */
	public void shareOnlyImageOnQZone(){
        String url="http://app.newsapp.example/app/pc.html?article_id="+ article_id;
		Bundle params = new Bundle();
        params.putInt("req_type", 1);

        params.putString("title",article_title);
        params.putString("summary","妈宝头条");
        params.putString("targetUrl",url);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(article_img);
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params);
    }

    /**
     * Unlike the QZone variant, the QQ share passes "imageUrl" as a single string and also sets an
     * app name.
     */
    public void shareOnlyImageOnQQ(){ 
        String url="http://app.newsapp.example/app/pc.html?article_id="+ article_id;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", article_title);
        params.putString("summary", "妈宝头条");
        params.putString("targetUrl", url);
        params.putString("imageUrl", article_img);
        params.putString("appName", "妈宝头条");
        doShareToQQ(params);
    }
    /**
     * One listener serves both QQ and QZone shares and also receives results replayed by
     * Tencent.onActivityResultData.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        	Utils.showToast(FengxiangActivity.this,"onCancel: ");
        	LogUtils.log("onCancel: ");
        }
        @Override
        public void onComplete(Object response) {
        	Utils.showToast(FengxiangActivity.this,"分享成功");
        	LogUtils.log("onComplete: " + response.toString());
        }
        @Override
        public void onError(UiError e) {
        	Utils.showToast(FengxiangActivity.this,"onError: " + e.errorMessage);
        	LogUtils.log("onError: " + e.errorMessage);
        }
    };

    /**
     * Posting to the main handler means callers on any thread reach the SDK on the UI thread; the
     * null check skips the share if no Tencent instance exists.
     */
    private void doShareToQzone(final Bundle params) {
        // 在主线程分享到QZone
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                	mTencent.shareToQzone(FengxiangActivity.this, params, qqShareListener);
                }
            }
        });
    }

    private void doShareToQQ(final Bundle params) {
        // 在主线程分享到QQ
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                	mTencent.shareToQQ(FengxiangActivity.this, params, qqShareListener);
                }
            }
        });
    }
	
	// 分享微信
	private void share2Wx(final boolean isShareFriend){
		// The bitmap load and scaling run on a new thread so the UI thread is not blocked;
		// api.sendReq is called from that thread.
		new Thread() {
			public void run() {
				super.run();
				String url="http://app.newsapp.example/app/pc.html?article_id="+ article_id;
				String imagePath = article_img;

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = article_title;
				msg.description ="妈宝头条";
				Bitmap bmp = ImageUtil.GetLocalOrNetBitmap(imagePath);
				// The picture is scaled to 120x120 before being encoded as the message thumbnail
				// bytes.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
				msg.thumbData = ImageUtil.Bitmap2Bytes(thumbBmp);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// true gives WXSceneSession (chat), false gives WXSceneTimeline (moments).
				req.scene = isShareFriend?  SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);

			};
		}.start();
		
	}

	// THUMB_SIZE 缩略图的大小
	private static final int THUMB_SIZE = 150;
	/**
	 * The result is the type followed by the current millisecond count, for example "webpage" plus
	 * the millis value. With a null type it is just the millis value.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	/** 新浪分享 */
	public static final String SINA_APPKEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String SINA_SCOPE = "all";
	
	/** 微博 */
	public static  IWeiboShareAPI mWeiboShareAPI; 

	/**
	 * The share proceeds only if the Weibo client is installed and supports the share API;
	 * otherwise a toast is shown and nothing is sent.
	 */
	private void shareImg() {
		if (isInstalledWeibo) {
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				new Thread() {
					public void run() {
						String url="http://app.newsapp.example/app/pc.html?article_id="+ article_id;
						String imagePath = article_img;
								WebpageObject webpageObject = new WebpageObject();
								// As with WeChat, the picture is fetched and shrunk to a 120x120
								// thumbnail off the UI thread.
								Bitmap bitmap = ImageUtil.GetLocalOrNetBitmap(imagePath);
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
								webpageObject.setThumbImage(thumbBmp);
								webpageObject.title = article_title;
								webpageObject.actionUrl = url;
								webpageObject.description = "妈宝头条";
								webpageObject.identify = "";
								webpageObject.defaultText = "Webpage 默认文案";

								WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();

								weiboMultiMessage.mediaObject = webpageObject;
								SendMultiMessageToWeiboRequest multRequest = new SendMultiMessageToWeiboRequest();
								multRequest.multiMessage = weiboMultiMessage;
								// The transaction id is just the current millisecond count, with
								// no type prefix.
								multRequest.transaction = String.valueOf(System.currentTimeMillis());
								mWeiboShareAPI.sendRequest(FengxiangActivity.this, multRequest);
					};
				}.start();
			} else { 
				Toast.makeText(this, "SDK不支持", Toast.LENGTH_SHORT).show();
			}
		} else {
			Utils.showToast(this, "没有安装新浪微博客户端");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.log("onNewIntent");
		// The Weibo client returns its share result through a new intent, which the SDK decodes
		// and hands to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		LogUtils.log("onResponse");
		if (baseResp != null) {
			// 0 成功, 1 取消, 2 失败
			switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this,
						"Error Message: " + baseResp.errMsg,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// type picks the callback route: 1 for the Weibo SSO handler, 2 for the QQ SDK (QQ and
		// QQ Zone). WeChat moments leaves type unchanged.
		switch (type) {
		/** 新浪分享  */
		case 1:
			// The SSO callback is forwarded only when a handler has been set on this activity.
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			break;
		/** qq分享 */
		case 2:
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqShareListener);
			break;
		}
	}
	
	
}
