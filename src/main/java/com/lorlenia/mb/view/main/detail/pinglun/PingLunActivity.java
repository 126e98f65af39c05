package com.lorlenia.mb.view.main.detail.pinglun;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lorlenia.mb.view.main.personcenter.User;
import com.lorlenia.mb.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists comments on one article, one page of "size" items at a time. Both the list request and the
 * submit post report back to this same callback; each reply sets "type" back to the kind of its
 * own request before it is read.
 */
public class PingLunActivity extends BaseActivity1 implements RequestCallback, MyListView.OnRefreshListener,
		MyListView.OnBottomMoreListener {
	private TextView tv_tile, pinglun_bottom;
	private ImageView iv_left;
	private LinearLayout ll_left;
	private EditText artilce_pinglun;
	private TextView artilce_submit;
	private ArrayList<Pinglun> list;

	private int whereactivity = 1;
	/**
	 * 5 marks the comment-list request and 6 the comment submit. onSuccess parses the reply
	 * according to this field, so it must be set before each request is sent.
	 */
	private int type = 5;
	private int page = 1;
	private String size = "10";
	private MyListView pinglun_lv;
	public Adapter_Pinglun adapter;

	private String article_id = "";
	private String num;
	private String comment;
	/**
	 * This is the list the adapter shows. Pages are appended to it, and it is only cleared when
	 * page 1 loads again.
	 */
	private ArrayList<Pinglun> mylist = new ArrayList<Pinglun>();
	private User userInfo;

	@Override
	public int getLayoutId() {
		return R.layout.activity_detail_pinglun;
	}

	@Override
	protected void initData() {
		super.initData();
		tv_tile = (TextView) findViewById(R.id.tv_tile);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		artilce_pinglun = (EditText) findViewById(R.id.artilce_pinglun);
		artilce_submit = (TextView) findViewById(R.id.artilce_submit);

		iv_left.setImageResource(R.drawable.back);
		ll_left.setVisibility(View.VISIBLE);

		pinglun_lv = (MyListView) findViewById(R.id.pinglun_lv);
		pinglun_bottom = (TextView) findViewById(R.id.pinglun_bottom);

		adapter = new Adapter_Pinglun(PingLunActivity.this, mylist, whereactivity,
				pinglun_lv);
		pinglun_lv.setAdapter(adapter);

		userInfo = SharePreferenceUtils.getUserInfo(this);

		// This may be null if the intent lacks the extra. It is sent as is with every request.
		article_id = getIntent().getStringExtra("article_id");

	}

	@Override
	protected void setListener() {
		super.setListener();
		artilce_submit.setOnClickListener(this);// 发表评论
		ll_left.setOnClickListener(this);// 返回
		pinglun_bottom.setOnClickListener(this);
		pinglun_lv.setonRefreshListener(this);
		pinglun_lv.setonBottomMoreListener(this);
	}

	@Override
	protected void requestServer() {
		Utils.showDialog(this);
		super.requestServer();
		// This resets the field to the list mode, because a submit earlier on sets it to 6.
		type = 5;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("size", size);
		// This assumes a stored user exists. A null userInfo throws here, before any request is
		// sent.
		params.put("user_id", userInfo.getUtan_identification());
		params.put("article_id", article_id);
		HttpManager.getInstance()
				.excute("post", Constant.GETCOMMENTLIST, params, typed());

	}

	// 回复按发出请求时的 type 解析
	private RequestCallback typed() {
		return new KindCallback(this, type) {
			@Override
			protected void setKind(int kind) {
				type = kind;
			}
		};
	}

	@Override
	public void onFailure(String msg) {
		Utils.dissmissDialog(this);
		Utils.showToast(this, msg);
		// This also ends the pull-down refresh, so a failed load does not leave the spinner
		// running. A failed load-more asks for the same page next time.
		pinglun_lv.onRefreshComplete();
		if (type == 5 && page > 1) {
			page--;
		}
	}

	@Override
	public void onSuccess(String result) {
		LogUtils.log("result  " + result);
		try {
			switch (type) {
			case 5:// 评论列表

				Utils.dissmissDialog(this);

				LogUtils.log("result " + result);
				PinglunModel pinglunList = JsonUtil
						.getInstance().deSerializeString(result, PinglunModel.class);

				num = pinglunList.getNum();
				list = pinglunList.getList();
				// The title shows the server's total count, for example "37条评论". It does not show
				// how many rows are loaded.
				tv_tile.setText(num + "条评论");
				updateView(list);
				break;

			case 6:
				JSONObject jsonObj = new JSONObject(result);
				String code = jsonObj.getString("code");
				String msg = jsonObj.getString("msg");

				if ("1".equals(code)) {
					Utils.showToast(this, msg);
				} else {
					// Both num and list come from the last list load; without one the new comment
					// is added locally. If there are 10 or more comments and the last page was
					// full, the new comment is not added locally.
					if (num != null && list != null && Integer.valueOf(num) >= 10 && list.size() >= 10) {

					} else {
						LogUtils.log("进来了");
						pullComment(jsonObj.getString("comment_id"));
					}
				}
				artilce_pinglun.setText("");
				Utils.hideOrOpenKeyBoard(PingLunActivity.this);

				break;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 把提交的评论添加进来
	private void pullComment(String comment_id) {
		LogUtils.log("pullComment  ");
		ArrayList<Reply> replyList = new ArrayList<Reply>();

		Pinglun pl = new Pinglun();
		pl.setComment_id(comment_id);// 评论ID
		pl.setReplyList(replyList);// 回复集
		pl.setArticle_id(article_id);// 文章id
		pl.setComment_Message(comment);// 评论内容
		pl.setComment_num("0");// 被评论次数
		pl.setCreateTime(123456);
		pl.setThingState("0");
		pl.setCommentReply("0");// 综合字符串，显示： 楼主 或几楼
		// The floor number is the local row count plus one. For example, 12 loaded rows give floor
		// "13", whatever the server-side total is.
		pl.setCommentSort(mylist.size() + 1 + "");// 排序数字 评论为几楼
		pl.setNewtime("刚刚");
		pl.setUser_headPortrait(userInfo.getUser_headPortrait());
		pl.setUser_id(userInfo.getUtan_identification());
		pl.setUser_name(userInfo.getUser_name());
		LogUtils.log("mylist size()  " + mylist.size());
		mylist.add(pl);

		LogUtils.log("mylist size()1  " + mylist.size());
		adapter.notifyDataSetChanged();

		// This overwrites the server total with the local row count, so the title can drop after a
		// submit when not every page is loaded.
		tv_tile.setText(mylist.size() + "条评论");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;


		// 发表评论
		case R.id.artilce_submit:
			// Set before the request so onSuccess parses the reply as a submit result and not as a
			// list page.
			type = 6;
			// This is kept in a field so pullComment can show the same text once the server
			// replies.
			comment = artilce_pinglun.getText().toString().trim();
			Map<String, String> params = new HashMap<String, String>();
			params.put("article_id", article_id);
			params.put("user_id", userInfo.getUtan_identification());
			params.put("comment_message", comment);
			HttpManager
					.getInstance()
					.excute("post", Constant.ARTICLECOMMENT,
							params, typed());
			break;

		default:
			break;
		}

	}

	/**
	 * 更新界面数据
	 * 
	 * @param list
	 */

	private void updateView(List<Pinglun> list) {
		pinglun_lv.onRefreshComplete();

		if (list == null || list.size() == 0) {

			if (page == 1)
				Utils.showToast(this, "暂无更多数据");

			// 底部的暂无更多数据提示
			if (page > 1) {
				pinglun_lv.onBottomMoreComplete(MyListView.NO_MORE, adapter, "暂无更多数据");
			}
			return;
		}

		if (page == 1) {
			// Clearing only when data arrived keeps the old rows on screen if a refresh comes back
			// empty.
			mylist.clear();// 第一页的时候，清空集合数据
		}

		mylist.addAll(list);
		adapter.notifyDataSetChanged();
		if (Adapter_Pinglun.adapter!=null) {
			Adapter_Pinglun.adapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 根据下拉刷新和上滑更多获取数据
	 * 
	 * @param type
	 *            0，下拉刷新；1，上滑更多
	 */
	public void getData(int type) {
		if (type == 0) {
			page = 1;
		} else {
			// Load-more just advances the page, and onFailure steps it back. Nothing stops a
			// second call while a request is still pending, which would skip a page.
			page++;
		}
		requestServer();
	}

	/**
	 * 上滑更多
	 */
	@Override
	public void onBottomMore() {
		getData(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Adapter_Pinglun.adapter = null;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		getData(0);
	}

}
