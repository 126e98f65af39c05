/*
 * Loads the user's messages page by page into a list that supports pull-to-refresh and load-more.
 * Both gestures go through getData, which sets page before requestServer posts page, size and user
 * id. The response comes back to onSuccess or onFailure. mylist is the list the adapter holds, so
 * updateView changes it in place and notifies the adapter instead of replacing it.
 */
package com.lorlenia.mb.view.main.personcenter.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.base.BaseActivity1;
import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.JsonUtil;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.main.personcenter.User;
import com.lorlenia.mb.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity1 implements RequestCallback,
		MyListView.OnRefreshListener, MyListView.OnBottomMoreListener {

	private ImageView iv_left;
	private LinearLayout ll_left;
	private TextView tv_tile;
	private MyListView lv_message;
	private ArrayList<MessageModel.Message> mylist = new ArrayList<MessageModel.Message>();
	private MessageAdapter adapter;
	private User userInfo;
	/**
	 * One-based page number. getData moves it before each request and onFailure rolls it back.
	 */
	private int page = 1;
	/**
	 * Page size, sent as a string: ten messages per request.
	 */
	private String size = "10";

	@Override
	public int getLayoutId() {

		return R.layout.activity_message;
	}

	@Override
	protected void initData() {
		super.initData();
		tv_tile = (TextView) findViewById(R.id.tv_tile);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left.setImageResource(R.drawable.back);
		tv_tile.setText(R.string.message_title);
		ll_left.setVisibility(View.VISIBLE);
		lv_message = (MyListView) findViewById(R.id.lv_message);
		adapter = new MessageAdapter(this, mylist);
		lv_message.setAdapter(adapter);
		// 获取登录用户信息
		userInfo = SharePreferenceUtils.getUserInfo(this);
	}

	@Override
	protected void setListener() {
		super.setListener();
		ll_left.setOnClickListener(this);
		lv_message.setonRefreshListener(this);
		lv_message.setonBottomMoreListener(this);
	}

	@Override
	protected void requestServer() {
		super.requestServer();
		// A progress dialog is shown for every request and dismissed in both onSuccess and
		// onFailure.
		Utils.showDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("size", size);
		params.put("user_id", userInfo.getUtan_identification());
		HttpManager.getInstance().excute("post",
				Constant.GETMESSAGELIST, params, this);
	}

	@Override
	public void onFailure(String msg) {
		Utils.dissmissDialog(this);
		Utils.showToast(this, msg);
		// On failure the refresh header is closed and page is rolled back, so the next
		// load-more asks for the failed page again.
		lv_message.onRefreshComplete();
		if (page > 1) {
			page--;
		}
	}

	@Override
	public void onSuccess(String result) {
		Utils.dissmissDialog(this);
		// The parsed list may be null or empty; updateView handles both cases.
		MessageModel messageModel = JsonUtil.getInstance().deSerializeString(
				result, MessageModel.class);
		// 更新UI
		updateView(messageModel.getList());
	}

	/**
	 * 更新UI
	 * 
	 * @param list
	 */
	private void updateView(List<MessageModel.Message> list) {
		// Closes the refresh header whether or not rows arrived.
		lv_message.onRefreshComplete();
		// 没有更多数据
		if (list == null || list.size() == 0) {
			// 隐藏掉listview
			if (page == 1) {
				lv_message.setVisibility(View.GONE);
				Utils.showToast(this, "暂无更多数据");
			}

			if (page > 1) {
				lv_message.onBottomMoreComplete(
						MyListView.NO_MORE,
						adapter, "暂无更多数据");
			}
		} else {
			// 重置数据
			if (page == 1) {
				// Page 1 replaces the content. For example, a refresh after two loaded pages drops
				// those 20 rows and shows the new first 10.
				mylist.clear();
			}
			mylist.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * <p>
	 * Description:加载网络请求数据
	 * </p>
	 * 
	 * @param type
	 *            0:下拉刷新; 1:上拉加载;
	 */
	public void getData(int type) {
		// Type 0 resets page to 1; any other type advances it. For example, at page 2 a load-more
		// requests page 3.
		if (type == 0) {
			page = 1;
		} else {
			page += 1;
		}
		requestServer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBottomMore() {
		getData(1);
	}

	@Override
	public void onRefresh() {
		getData(0);
	}

}
