/*
 * Shows the user's favourited articles as a paged, pull-to-refresh list. Refresh and bottom-load
 * both go through getData, which sets the page and calls requestServer to post page, size and the
 * stored user identifier. onSuccess deserializes the reply, and updateView either replaces the
 * rows (page 1) or appends them; onFailure rolls the page back. mylist is shared with the adapter,
 * so it must be changed in place and followed by notifyDataSetChanged.
 */
package com.lorlenia.mb.view.main.personcenter.shoucang;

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

public class ShouCangActivity extends BaseActivity1 implements RequestCallback, MyListView.OnRefreshListener, MyListView.OnBottomMoreListener{
	private MyListView shoucang_lv;
	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView tv_tile;
	/**
	 * The same list instance the adapter reads; reassigning it would leave the adapter showing the
	 * old one.
	 */
	private ArrayList<ShouCangModel.ShouCangArticl> mylist=new ArrayList<ShouCangModel.ShouCangArticl>();
	private ShouCangAdapter adapter;
	private int page = 1;
	/**
	 * Page size sent with every request, kept as a string because the request params map strings
	 * to strings.
	 */
	private String size="20";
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
		tv_tile.setText(R.string.shoucang_title);
		ll_left.setVisibility(View.VISIBLE);
		shoucang_lv=(MyListView) findViewById(R.id.zan_lv);
		adapter = new ShouCangAdapter(this, mylist);
		shoucang_lv.setAdapter(adapter);
		userInfo = SharePreferenceUtils.getUserInfo(this);
	}

	@Override
	protected void setListener() {
		super.setListener();
		ll_left.setOnClickListener(this);
		shoucang_lv.setonRefreshListener(this);
		shoucang_lv.setonBottomMoreListener(this);
	}
	
	@Override
	public void requestServer() {
		// The progress dialog opened here is dismissed in both onSuccess and onFailure.
		Utils.showDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page+"");
		params.put("size", size);
		params.put("user_id", userInfo.getUtan_identification());
		HttpManager.getInstance().excute("post", Constant.GETSHOUCANGLIST, params, this);
	}

	@Override
	public void onSuccess(String result) {
		Utils.dissmissDialog(this);
		ShouCangModel shoucangList= JsonUtil.getInstance().deSerializeString(result, ShouCangModel.class);
		updateView(shoucangList.getList());
	}

	@Override
	public void onFailure(String msg) {
		Utils.dissmissDialog(this);
		Utils.showToast(this, msg);
		// Page is rolled back on failure, so the next bottom load asks for the failed page again.
		shoucang_lv.onRefreshComplete();
		if (page > 1) {
			page--;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
		
	}
	
	private void updateView(List<ShouCangModel.ShouCangArticl> list) {
		// Runs before any branch so the pull-to-refresh header is reset whether or not rows came
		// back.
		shoucang_lv.onRefreshComplete();
		if (list == null || list.size() == 0) {
			if(page==1){
				shoucang_lv.setVisibility(View.GONE);
				Utils.showToast(this, "暂无更多数据");
			}
			// An empty later page keeps the existing rows and switches the footer to its no-more
			// state with the given text.
			if (page > 1) {
				shoucang_lv.onBottomMoreComplete(MyListView.NO_MORE, adapter, "暂无更多数据");
			}
		} else{
			// A refresh sets page to 1, so clearing here replaces the old rows. If pages 1 and 2
			// had filled 40 rows, a refresh leaves only the rows of the new page 1.
			if (page == 1) {
				mylist.clear();
			}
			mylist.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	// flag 0 reloads from the first page, anything else loads the next page
	public void getData(int flag) {
		if (flag == 0) {
			page = 1;
		}else {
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
