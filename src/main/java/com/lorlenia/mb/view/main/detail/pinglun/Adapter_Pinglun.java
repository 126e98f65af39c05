/*
 * Binds a list of Pinglun comments to list rows, each showing the author's avatar, name, floor and
 * time, text, like count and a nested reply list driven by ReplayAdapter. getView attaches one
 * MyClickListener per row, holding that row's position, comment and like view. A click toggles the
 * like, opens a dialog for replying or reporting, or starts ReplyActivity. Every request is posted
 * through HttpManager with a callback from typed(). onSuccess then updates the row's Pinglun and
 * its like view, or appends a reply and calls notifyDataSetChanged; the fields type, p, tv_zan,
 * comment and dialog are shared by all rows and written by clicks before each request.
 */
package com.lorlenia.mb.view.main.detail.pinglun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.imagetools.ImageLoaderUtils;
import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.KindCallback;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.LogUtils;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.main.personcenter.User;
import com.lorlenia.mb.widget.CircleImageView;
import com.lorlenia.mb.widget.MyListView;
import com.lorlenia.mb.widget.TestListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every network request this adapter starts. The shared fields type, p, tv_zan and comment
 * are set by the last click and tell onSuccess how to read the reply; typed() sets type, p and
 * tv_zan back to those of the request a reply answers.
 */
public class Adapter_Pinglun extends BaseAdapter implements RequestCallback{
	/**
	 * Static, so it is shared by every instance of this adapter; each getView call replaces it
	 * with the reply adapter of the row just bound.
	 */
	public  static ReplayAdapter adapter;
	private int whereactivity;
	private Activity context;
	private ArrayList<Pinglun> list;
	/**
	 * Reused by every getView call; it only holds the holder of the row being bound at that
	 * moment.
	 */
	ViewHolder holder = null;
	private User userInfo;//用户基本信息
	private AlertDialog dialog;
	private int type=1;//请求类型区分 1 点赞 2 取消点赞 3 回复评论 4 举报评论
	private TextView tv_zan;
	private MyListView listview;
	/**
	 * Index into list of the row whose click started the latest request; onSuccess and
	 * replyComment read list.get(p).
	 */
	private int p;
	/**
	 * Set when a reply is submitted and read by replyComment once the server accepts it; typed()
	 * does not restore it.
	 */
	private String comment;// 回复内容
	/**
	 * The logged-in user's info is read once here; its identifier is sent as user_id by every
	 * request this adapter makes.
	 */
	public Adapter_Pinglun(Activity context, ArrayList<Pinglun> list, int whereactivity,MyListView listview) {
		this.context = context;
		this.list = list;
		this.whereactivity=whereactivity;
		this.listview=listview;
		userInfo = SharePreferenceUtils.getUserInfo(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the current row order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pinglun, null);
			holder.pinglun_head = (CircleImageView) convertView
					.findViewById(R.id.pinglun_head);
			holder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
			holder.view2 = convertView.findViewById(R.id.view2);
			holder.pinglun_name = (TextView) convertView
					.findViewById(R.id.pinglun_name);
			holder.pinglun_time = (TextView) convertView
					.findViewById(R.id.pinglun_time);
			holder.pinglun_content = (TextView) convertView
					.findViewById(R.id.pinglun_content);
			holder.pinglun_content_zan = (TextView) convertView
					.findViewById(R.id.pinglun_content_zan);
			holder.pinglun_content_reply = (ImageView) convertView
					.findViewById(R.id.pinglun_content_reply);
			holder.pinglun_louzhu = (TextView) convertView
					.findViewById(R.id.pinglun_louzhu);
			holder.pinglun_more = (TextView) convertView
					.findViewById(R.id.pinglun_more);
			holder.lv=(TestListView) convertView.findViewById(R.id.lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Pinglun pb = list.get(position);
		
		// The reply count arrives as a string, and a non-numeric value makes Integer.valueOf throw
		// NumberFormatException. Zero or less hides the "more replies" link and its divider view2;
		// "3", for example, shows both with a three-reply label.
		int moreReply=Integer.valueOf(pb.getCommentReply());
		if(moreReply>0){
			//有更多的回复
			holder.pinglun_more.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.VISIBLE);
			holder.pinglun_more.setText("更多"+moreReply+"条回复");
		}else{
			holder.pinglun_more.setVisibility(View.GONE);
			holder.view2.setVisibility(View.GONE);
		}
		
		ImageLoaderUtils.getInstance(context).displayImage(
				"http://server.example/app/"+pb.getUser_headPortrait(),
				holder.pinglun_head);
		holder.pinglun_name.setText(pb.getUser_name());
		// Shows the floor number from getCommentSort followed by the post time.
		holder.pinglun_time.setText("第"+pb.getCommentSort()+"楼  "+ pb.getNewtime());
		holder.pinglun_content.setText(pb.getComment_Message());
		holder.pinglun_content_zan.setText(pb.getComment_num());
		// Thing state "0" means the current user has not liked the comment and gets the plain
		// icon; any other value gets the pressed icon. onClick and onSuccess use the same "0"
		// test.
		if("0".equals(pb.getThingState())){
			Utils.setDrawableLeft(context, R.drawable.zan_pinglun, holder.pinglun_content_zan);
		}else{
			Utils.setDrawableLeft(context, R.drawable.zan_p_pinglun, holder.pinglun_content_zan);
		}
		LogUtils.log("pb.getReplyList() size ------------- "+pb.getReplyList().size());
		// A fresh ReplayAdapter per bind, so a row recycled for another comment never keeps the
		// previous comment's replies.
		adapter = new ReplayAdapter(context, pb.getReplyList(),pb.getComment_id(),whereactivity,pb);
		holder.lv.setAdapter(adapter);
		LogUtils.log(" lv   "+holder.lv);
		Utils.setListViewHeight(holder.lv);
		// A new listener per bind, so the position, comment and like view it holds match the row
		// as bound now.
		MyClickListener listener=new MyClickListener(position,pb,holder.pinglun_content_zan);
		
		holder.pinglun_content_zan.setOnClickListener(listener);
		holder.rl_comment.setOnClickListener(listener);
		holder.pinglun_content_reply.setOnClickListener(listener);
		holder.pinglun_more.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Handles both the row's own views and, once showDialog has run, the dialog's buttons, which
	 * register this same instance; dialog actions therefore act on the comment of the row that
	 * opened it.
	 */
	private final class MyClickListener implements View.OnClickListener {
		private int position;
		private Pinglun pb;
		private TextView pinglun_content_zan;
		private TextView jubao_username;// 举报对象提示
		private TextView jubao_message;// 举报的评论内容
		private TextView reply_jubaoinfo;// 举报
		private TextView reply_jubaocancel;// 取消举报
		private EditText reply_pinglun_edittext;// 编辑框
		private TextView reply_submit;// 回复
		private LinearLayout ll1, ll2, ll3;

		private RadioGroup type_jubao;
		private RadioButton type1;
		private RadioButton type2;
		private RadioButton type3;
		private RadioButton type4;
		private RadioButton type5;
		private Button dialog_jubao;// 举报按钮
		private Button dialog_reply;// 回复按钮
		/**
		 * Not reset by showDialog, so it keeps the last checked value across dialogs opened from
		 * this listener.
		 */
		private String jubaotype = "1";// 举报类型 "1"-"5",按顺序对应5种

		public MyClickListener(int position,Pinglun pb,TextView pinglun_content_zan){
			this.position=position;
			this.pb=pb;
			this.pinglun_content_zan=pinglun_content_zan;
		}
		/**
		 * p and tv_zan are set before the switch so that typed(), called while building each
		 * request, captures this row and its like view.
		 */
		@Override
		public void onClick(View v) {
			p = position;
			tv_zan=pinglun_content_zan;
			LogUtils.log("replyComment position  " + position);
			switch (v.getId()) {
			case R.id.reply_jubaocancel:
				// 取消举报
				dialog.dismiss();
				break;
			// type is set before typed() reads it; the report sends the comment text, the chosen
			// report type and the comment id.
			case R.id.reply_jubaoinfo:
				type = 4;
				// 举报
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("user_id", userInfo.getUtan_identification());
				params1.put("cr_message", pb.getComment_Message());
				params1.put("cr_type", jubaotype);
				params1.put("comment_id", pb.getComment_id());
				HttpManager.getInstance().excute("post", Constant.JUBAOCOMMENT,
						params1, typed());
				break;
			// The trimmed input is kept in comment so replyComment can add it to the reply list
			// after success; from_id is the comment author's user id.
			case R.id.reply_submit:
				type = 3;
				// 回复
				comment = reply_pinglun_edittext.getText().toString().trim();
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", userInfo.getUtan_identification());
				params.put("cp_message", comment);
				params.put("cp_type", "1");
				params.put("from_id", pb.getUser_id());
				params.put("comment_id", pb.getComment_id());
				HttpManager.getInstance().excute("post", Constant.REPLYCOMMENT,
						params, typed());
				break;
			// Hides section ll1 and shows section ll2 of the open dialog.
			case R.id.dialog_reply:
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.VISIBLE);
				break;
			case R.id.dialog_jubao:
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				ll3.setVisibility(View.VISIBLE);
				break;
			// Toggles the like: state "0" sends a like as type 1, otherwise a cancel as type 2.
			// The row itself changes only in onSuccess.
			case R.id.pinglun_content_zan:
				if ("0".equals(pb.getThingState())) {
					type = 1;
					requestServer(Constant.ZANDO, pb.getComment_id(),userInfo.getUtan_identification());
				} else {
					type = 2;
					requestServer(Constant.ZANCANCEL, pb.getComment_id(),userInfo.getUtan_identification());
				}
				break;
			// showDialog must run first because it creates the dialog and looks up ll1, ll2 and
			// ll3; the dialog then opens on section ll3 alone.
			case R.id.pinglun_content_reply:
				showDialog();
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				ll3.setVisibility(View.VISIBLE);
				break;
			// Opens ReplyActivity with the comment and article ids as string extras;
			// overridePendingTransition right after startActivity applies the slide animation to
			// this transition.
			case R.id.rl_comment://评论详情
				LogUtils.log("comment_id :"+pb.getComment_id());
				Intent intent3 = new Intent();
				LogUtils.log("getComment_id getArticle_id  "+pb.getComment_id()+"  "+pb.getArticle_id());
				Bundle bundle3 = new Bundle();
				bundle3.putString("comment_id", pb.getComment_id());
				bundle3.putString("article_id",pb.getArticle_id());
				intent3.putExtras(bundle3);
				intent3.setClass(context, ReplyActivity.class);
				context.startActivity(intent3);
				context.overridePendingTransition(
						R.anim.slide_in_right,
						R.anim.slide_out_left
						);
				break;
			// Same extras, target and animation as tapping the comment body.
			case R.id.pinglun_more://更多回复
				Intent intent = new Intent();
				LogUtils.log("getComment_id getArticle_id  "+pb.getComment_id()+"  "+pb.getArticle_id());
				Bundle bundle = new Bundle();
				bundle.putString("comment_id", pb.getComment_id());
				bundle.putString("article_id",pb.getArticle_id());
				intent.putExtras(bundle);
				intent.setClass(context, ReplyActivity.class);
				context.startActivity(intent);
				context.overridePendingTransition(
						R.anim.slide_in_right,
						R.anim.slide_out_left
						);
				break;
			default:
				break;
			}

		}

		/**
		 * Builds a new dialog on each call and stores it in the adapter's dialog field, which
		 * onSuccess dismisses after a reply or report.
		 */
		private void showDialog() {
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			Window window = dialog.getWindow();
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's EditText bring up the soft
			// keyboard.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setContentView(R.layout.dialog_comment);
			window.setGravity(Gravity.CENTER);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			ll1 = (LinearLayout) window.findViewById(R.id.ll1);
			ll2 = (LinearLayout) window.findViewById(R.id.ll2);
			ll3 = (LinearLayout) window.findViewById(R.id.ll3);
			reply_pinglun_edittext = (EditText) window
					.findViewById(R.id.reply_pinglun_edittext);
			reply_submit = (TextView) window.findViewById(R.id.reply_submit);
			jubao_username = (TextView) window.findViewById(R.id.jubao_username);
			jubao_message = (TextView) window.findViewById(R.id.jubao_message);
			reply_jubaoinfo = (TextView) window.findViewById(R.id.reply_jubaoinfo);
			reply_jubaocancel = (TextView) window
					.findViewById(R.id.reply_jubaocancel);
			jubao_username.setText("举报 " + pb.getUser_name() + " 的评论:");
			jubao_message.setText(pb.getUser_name() + ":"
					+ pb.getComment_Message());
			type_jubao = (RadioGroup) window.findViewById(R.id.type_jubao);
			type1 = (RadioButton) window.findViewById(R.id.type1);
			type2 = (RadioButton) window.findViewById(R.id.type2);
			type3 = (RadioButton) window.findViewById(R.id.type3);
			type4 = (RadioButton) window.findViewById(R.id.type4);
			type5 = (RadioButton) window.findViewById(R.id.type5);
			// Maps each checked radio button to a report type from "1" to "5"; checking type3, for
			// example, sets jubaotype to "3".
			type_jubao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (type1.getId() == checkedId) {
						jubaotype = "1";
					} else if (type2.getId() == checkedId) {
						jubaotype = "2";
					} else if (type3.getId() == checkedId) {
						jubaotype = "3";
					} else if (type4.getId() == checkedId) {
						jubaotype = "4";
					} else if (type5.getId() == checkedId) {
						jubaotype = "5";
					}
				}
			});

			dialog_reply = (Button) window.findViewById(R.id.dialog_reply);
			dialog_jubao = (Button) window.findViewById(R.id.dialog_jubao);

			dialog_reply.setOnClickListener(this);
			dialog_jubao.setOnClickListener(this);
			reply_submit.setOnClickListener(this);
			reply_jubaoinfo.setOnClickListener(this);
			reply_jubaocancel.setOnClickListener(this);
		}
	}

	/**  点赞or去攒
	 * @param url
	 * @param comment_id
	 */
	private void requestServer(String url,String comment_id,String user_id) {
		// Posts user_id and comment_id to the like or cancel url; type must already be 1 or 2 so
		// the callback built by typed() carries it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("comment_id", comment_id);
		HttpManager.getInstance().excute("post", url, params, typed());
	}

	// 回复按发出请求时的 type、行和赞的控件解析
	private RequestCallback typed() {
		// Copies p and tv_zan into finals now, so a click on another row before this reply arrives
		// cannot change which row it updates. The current type goes to KindCallback, and setKind
		// writes the kind it receives back into type along with this row and view.
		final int row = p;
		final TextView zan = tv_zan;
		return new KindCallback(this, type) {
			@Override
			protected void setKind(int kind) {
				type = kind;
				p = row;
				tv_zan = zan;
			}
		};
	}

	/**
	 * Shows the failure message as a toast; the row and any open dialog stay as they are.
	 */
	@Override
	public void onFailure(String msg) {
		Utils.showToast(context, msg);
	}

	/**
	 * A code of "1" only shows the server's msg as a toast; any other code is handled according to
	 * type.
	 */
	@Override
	public void onSuccess(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			String code = jsonObj.getString("code");
			String msg = jsonObj.getString("msg");
			if ("1".equals(code)) {
				Utils.showToast(context, msg);
			} else {
				switch (type) {
				case 1://点赞
					// The count string is parsed and raised by one, so "5" becomes "6", and stored
					// back with state "1"; a later rebind then shows the same count and icon that
					// tv_zan shows now.
					int zannum=Integer.valueOf(list.get(p).getComment_num());
					list.get(p).setComment_num(zannum+1+"");
					list.get(p).setThingState("1");
					Utils.setDrawableLeft(context, R.drawable.zan_p_pinglun, tv_zan);
					tv_zan.setText(zannum+1+"");
					
					break;
				case 2://去赞
					// The reverse of a like: "6" becomes "5" and the state returns to "0".
					int zannum2=Integer.valueOf(list.get(p).getComment_num());
					list.get(p).setThingState("0");
					list.get(p).setComment_num(zannum2-1+"");
					Utils.setDrawableLeft(context, R.drawable.zan_pinglun, tv_zan);
					tv_zan.setText(zannum2-1+"");
					break;
				case 3://回复
					if("1".equals(code)){
						Utils.showToast(context, msg);
					}else{
						replyComment();
					}
					// dialog refers to the dialog opened most recently from any row.
					dialog.dismiss();
					break;
				case 4://举报
					if("1".equals(code)){
						Utils.showToast(context, msg);
					}else{
						Utils.showToast(context, "举报成功");
					}
					dialog.dismiss();
					break;
				}
			}
		} catch (JSONException e) {
			// A reply that is not JSON or lacks code or msg is only logged as a stack trace, and
			// nothing on screen changes.
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Reply from the replied comment's author, the current user and the submitted text,
	 * then appends it to that comment's reply list. notifyDataSetChanged makes getView rebind, so
	 * the row's nested list shows the new reply.
	 */
	private void replyComment() {
		LogUtils.log("replyComment position  " + p);
		Reply bean = new Reply();
		bean.setFrom_id(list.get(p).getUser_id());
		bean.setFrom_name(list.get(p).getUser_name());
		bean.setMessage(comment);
		bean.setTime("123456");
		bean.setType("1");
		bean.setUser_id(userInfo.getUtan_identification());
		bean.setUser_name(userInfo.getUser_name());
		list.get(p).getReplyList().add(bean);
		notifyDataSetChanged();
	}

	/**
	 * Caches one row's views in its tag so recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		CircleImageView pinglun_head;// 头像
		public TextView pinglun_name;// 用户名称
		public TextView pinglun_time;// 评论时间
		public TextView pinglun_content;// 评论内容
		public TextView pinglun_content_re;
		public TextView pinglun_content_re2;
		ImageView pinglun_content_reply;// 回复
		public TextView pinglun_content_zan;// 赞
		public TextView pinglun_louzhu;// 楼主
		public TextView pinglun_more;// 更多回复
		RelativeLayout rl_comment;//评论详情
		TestListView lv;//回复列表
		View view2;
	}
}
