/*
 * Shows the signed-in user's liked articles as a paged list with pull-to-refresh and load-more.
 * Both list gestures go through getData, which sets the page counter and then calls requestServer.
 * requestServer posts page, num and the user's id to the like-list endpoint, with this activity as
 * the callback. onSuccess parses the reply into a ZanModel and hands its list to updateView, which
 * replaces the rows on page 1 and appends them on later pages; onFailure rolls the page back. The
 * adapter shares the same mylist object, so updateView only edits that list and notifies.
 */
package com.lorlenia.mb.view.main.personcenter.zan;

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
import com.lorlenia.mb.utils.LogUtils;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.main.personcenter.User;
import com.lorlenia.mb.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点赞页面
 * 
 */
public class ZanActivity extends BaseActivity1 implements RequestCallback,
		MyListView.OnRefreshListener, MyListView.OnBottomMoreListener {
	private MyListView zan_lv;
	private ImageView iv_left;
	private TextView tv_tile;
	private LinearLayout ll_left;
	private ZanAdapter adapter;
	/**
	 * Backing list handed to ZanAdapter in initData; it must be edited in place, not replaced, or
	 * the adapter keeps showing the old list.
	 */
	private ArrayList<ZanModel.ZanArticl> mylist = new ArrayList<ZanModel.ZanArticl>();
	/**
	 * 1-based page number sent to the server; getData changes it before each request and onFailure
	 * undoes a failed increment.
	 */
	private int page = 1; // 起始页
	private String num = "20"; // 每页获取数据的数量
	private User userInfo;

	@Override
	public int getLayoutId() {
		return R.layout.activity_zan;
	}

	@Override
	protected void initData() {
		super.initData();
		tv_tile = (TextView) findViewById(R.id.tv_tile);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left.setImageResource(R.drawable.back);
		tv_tile.setText(R.string.zan_title);
		ll_left.setVisibility(View.VISIBLE);
		zan_lv = (MyListView) findViewById(R.id.zan_lv);
		adapter = new ZanAdapter(this, mylist);
		zan_lv.setAdapter(adapter);
		// Read once here and used by requestServer for the user id, so initData has to run before
		// any request is made.
		userInfo = SharePreferenceUtils.getUserInfo(this);

	}

	@Override
	protected void setListener() {
		super.setListener();
		ll_left.setOnClickListener(this);
		zan_lv.setonRefreshListener(this);
		zan_lv.setonBottomMoreListener(this);
	}

	@Override
	public void requestServer() {
		Utils.showDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("num", num);
		params.put("user_id", userInfo.getUtan_identification());
		HttpManager.getInstance().excute("post", Constant.GETZANLIST,
				params, this);

	}

	@Override
	public void onFailure(String msg) {
		Utils.dissmissDialog(this);
		Utils.showToast(this, msg);
		// Ends the pull-to-refresh state even on failure so the header does not stay spinning;
		// page is rolled back after a failed load-more, so the next one asks for it again.
		zan_lv.onRefreshComplete();
		if (page > 1) {
			page--;
		}
	}

	@Override
	public void onSuccess(String result) {
		Utils.dissmissDialog(this);
		LogUtils.log(result);
		ZanModel zanList = JsonUtil.getInstance().deSerializeString(result,
				ZanModel.class);
		updateView(zanList.getList());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

	/**
	 * 更新界面
	 * 
	 * @param list
	 */
	private void updateView(List<ZanModel.ZanArticl> list) {
		zan_lv.onRefreshComplete();
		// An empty first page hides the list entirely; an empty later page only marks the footer
		// as having no more data.
		if (list == null || list.size() == 0) {
			if (page == 1) {
				zan_lv.setVisibility(View.GONE);
				Utils.showToast(this, "暂无更多数据");
			}
			if (page > 1) {
				zan_lv.onBottomMoreComplete(MyListView.NO_MORE, adapter, "暂无更多数据");
			}
			return;
		}
		// After a refresh page is 1, so up to 20 old rows are cleared before the new ones are
		// added; a load-more on page 2 keeps them and appends.
		if (page == 1) {
			mylist.clear();
		}
		mylist.addAll(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取数据
	 * 
	 * @param i
	 */
	public void getData(int i) {
		// 0 means refresh and restarts at page 1; any other value asks for the next page, so page
		// 1 becomes 2.
		if (i == 0) {
			page = 1;
		} else {
			page++;
		}
		requestServer();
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
