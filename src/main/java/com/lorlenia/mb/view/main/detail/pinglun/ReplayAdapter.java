/*
 * Shows the replies under one comment as single rows of coloured text, and sends new replies to
 * them. getView builds each row's SpannableString from the reply's trimmed names, message and
 * time, with whereactivity choosing between two layouts. A row tap records the chosen reply in
 * replyTarget and selectedPosition. HuifuToHuifu later posts the text of ReplyActivity's input as
 * a reply to that target, and onSuccess appends a local copy through replyComment, which reads the
 * same position. So a row must be tapped before a reply is sent, and the context must be a
 * ReplyActivity for the posting path.
 */
package com.lorlenia.mb.view.main.detail.pinglun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.LogUtils;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.main.personcenter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is its own request callback; type is never changed here, so every reply is read as
 * the answer to a reply post.
 */
public class ReplayAdapter extends BaseAdapter implements RequestCallback {
	private Activity context;
	/**
	 * The constructor swaps in the caller's list itself, so replyComment's additions also appear
	 * in the caller's list.
	 */
	private ArrayList<Reply> list = new ArrayList<Reply>();
	private ViewHolder holder;
	private String commentid;
	private Pinglun pb;
	private AlertDialog dialog;
	private String comment;
	/**
	 * Set on every tap of a row or a dialog button; HuifuToHuifu reads it to find who is being
	 * answered.
	 */
	private Reply replyTarget;// 选择要回复的对象
	/**
	 * Index into list of the tapped row; replyComment reads it to fill the new reply's from
	 * fields.
	 */
	private int selectedPosition; // 选中的position
	/**
	 * A value of 1 gives rows without a time and hides iv_222, and a tap opens ReplyActivity. Any
	 * other value adds the gray time and shows iv_222, and a tap aims the current ReplyActivity's
	 * input at the tapped reply.
	 */
	private int whereactivity;
	private int type = 1;
	private User userInfo;

	public ReplayAdapter(Activity context, ArrayList<Reply> list, String commentid,
			int whereactivity, Pinglun pb) {
		super();
		this.context = context;
		this.list = list;
		this.commentid = commentid;
		this.whereactivity = whereactivity;
		this.pb = pb;
		// Read once when the adapter is built; every reply sent later uses this user's id and
		// name.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// holder is a field reassigned on each call, so it always points at the row being
			// bound right now.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pinglun_reply, null);
			holder.reply_name = (TextView) convertView
					.findViewById(R.id.reply_name);
			holder.iv_222 = (ImageView) convertView.findViewById(R.id.iv_222);
			holder.ll_reply = (LinearLayout) convertView
					.findViewById(R.id.ll_reply);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final Reply reply = list.get(position);

		/********************* 测试用 *********************/
		LogUtils.log("list size:" + list.size());
		LogUtils.log("replyadapter   reply.getMessage():"
				+ reply.getMessage());

		// The trimmed names and message build the text and set every span offset below.
		String userName = reply.getUser_name().trim();
		String fromName = reply.getFrom_name().trim();
		String message = reply.getMessage().trim();
		// The leading space separates the time from the message, and newtime.length() counts that
		// space in the gray span.
		String newtime = " " + reply.getNewtime();
		LogUtils.log("reply.getNewtime():" + newtime);

		if (whereactivity == 1) {// 楼详情界面来的

			// 设置右侧的图标隐藏
			holder.iv_222.setVisibility(View.GONE);

			if ("1".equals(reply.getType())) {// type是1时不显示"回复"

				// Example: userName "abc" and message "hi" give "abc:hi". Blue covers 0–3, and
				// back1 covers 3–6, which is the colon plus the message, hence the +1.
				SpannableString ss = new SpannableString(userName + ":"
						+ message);
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#0066CC")),
						0, userName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的前景色为蓝色

				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.back1)),
						userName.length(),
						userName.length() + message.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.reply_name.setText(ss);

			} else {
				// Example: "abc", "de" and "hi" give "abc回复de:hi", 10 chars. Blue covers 0–3,
				// back1 covers the two-char word at 3–5, blue covers 5–7, and back1 covers 7–10.
				SpannableString ss = new SpannableString(userName
						+ "回复" + fromName + ":"
						+ message);
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#0066CC")),
						0, userName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的前景色为蓝色

				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.back1)),
						userName.length(), userName.length() + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#0066CC")),
						userName.length() + 2, userName.length() + 2
								+ fromName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.back1)),
						userName.length() + 2 + fromName.length(),
						userName.length() + 2 + fromName.length()
								+ message.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.reply_name.setText(ss);
			}

		} else { // 楼空间来的

			// 设置右侧的图标显示
			holder.iv_222.setVisibility(View.VISIBLE);

			if ("1".equals(reply.getType())) {// type是1时不显示"回复"
				SpannableString ss = new SpannableString(userName + ":"
						+ message + newtime);
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#0066CC")),
						0, userName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的前景色为蓝色

				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.back1)),
						userName.length(),
						userName.length() + message.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// With newtime " 5m" after "abc:hi", gray covers 6–9, starting right where the
				// message ends.
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray)),
						userName.length() + message.length() + 1, userName.length()
								+ message.length() + 1 + newtime.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.reply_name.setText(ss);

			} else {
				SpannableString ss = new SpannableString(userName
						+ "回复" + fromName + ":"
						+ message + newtime);
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#0066CC")),
						0, userName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的前景色为蓝色

				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.back1)),
						userName.length(), userName.length() + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#0066CC")),
						userName.length() + 2, userName.length() + 2
								+ fromName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.back1)),
						userName.length() + 2 + fromName.length(),
						userName.length() + 2 + fromName.length()
								+ message.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Gray starts after the colon and message, the same end as the span before it, and
				// runs to the string's end.
				ss.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(R.color.gray)),
						userName.length() + 2 + fromName.length()
								+ message.length() + 1, userName.length() + 2
								+ fromName.length() + message.length() + 1
								+ newtime.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.reply_name.setText(ss);
			}
		}

		// A new listener is made on every bind, so a recycled view always carries the position and
		// reply of the row it now shows.
		MyClickListener listener = new MyClickListener(position, reply);
		// 点击
		holder.ll_reply.setOnClickListener(listener);

		return convertView;
	}

	class ViewHolder {
		TextView reply_text, reply_fromname, reply_message, reply_name;
		ImageView iv_222;
		LinearLayout ll_reply;
	}

	private final class MyClickListener implements View.OnClickListener {
		private Button dialog_jubao, dialog_reply;
		private LinearLayout ll1, ll2, ll3;
		private EditText reply_pinglun_edittext;
		private TextView reply_submit;// 发表
		private int position;
		private Reply reply;

		public MyClickListener(int position, Reply reply) {
			this.position = position;
			this.reply = reply;
		}

		@Override
		public void onClick(View v) {
			// Recorded before the switch, so every click, dialog buttons included, updates the
			// target.
			selectedPosition = position;
			replyTarget = reply;
			LogUtils.log("replyComment position  " + position);
			switch (v.getId()) {
			case R.id.dialog_reply:
				// ll1 and ll2 are assigned only in showDialog, so this case relies on that dialog
				// having been built.
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.VISIBLE);
				break;

			case R.id.ll_reply:
				// Inside a thread the next reply goes to this reply. A thread opened from here
				// starts by replying to its head comment (ReplyActivity sets cp_type back to 1).
				ReplyActivity.cp_type = 2;
				// 由详情界面来
				if (whereactivity == 1) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The parent comment's ids are passed, not the reply's, so the new screen
					// lists the whole thread.
					bundle.putString("comment_id", pb.getComment_id());
					bundle.putString("article_id",
							pb.getArticle_id());
					intent.putExtras(bundle);
					intent.setClass(context,ReplyActivity.class);
					context.startActivity(intent);
					context.overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					Utils.hideOrOpenKeyBoard(context);
					// Here the adapter's context is the ReplyActivity whose input takes the reply.
					((ReplyActivity) context).artilce_pinglun.setHint("回复 "
							+ reply.getUser_name() + ":");
				}

				break;

			default:
				break;
			}

		}

		private void showDialog() {
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setContentView(R.layout.dialog_comment);
			window.setGravity(Gravity.CENTER);
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			ll1 = (LinearLayout) window.findViewById(R.id.ll1);
			ll2 = (LinearLayout) window.findViewById(R.id.ll2);
			ll3 = (LinearLayout) window.findViewById(R.id.ll3);
			reply_pinglun_edittext = (EditText) window
					.findViewById(R.id.reply_pinglun_edittext);
			reply_submit = (TextView) window.findViewById(R.id.reply_submit);
			dialog_reply = (Button) window.findViewById(R.id.dialog_reply);
			dialog_jubao = (Button) window.findViewById(R.id.dialog_jubao);

			dialog_reply.setOnClickListener(this);
			dialog_jubao.setOnClickListener(this);
			// The dialog's buttons share this listener, so they act on the same position and reply
			// as the row that opened it.
			reply_submit.setOnClickListener(this);

		}

	}

	@Override
	public void onFailure(String msg) {

	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			// A missing "code" or "msg" key throws a JSONException; the catch only prints it, and
			// the input and list stay as they were.
			String code = jsonObj.getString("code");
			String msg = jsonObj.getString("msg");
			switch (type) {
			case 1:// 评论回复:

				// Only "1" counts as an error, and its msg is shown; any other code is taken as
				// success.
				if ("1".equals(code)) {

					Utils.showToast(context, msg);

				} else {
					Utils.showToast(context, "回复成功");
					((ReplyActivity) context).artilce_pinglun.setText("");
					Utils.hideOrOpenKeyBoard(context);

					// num2 is the thread's total reply count as text. With num2 "25" and 20 rows
					// loaded the reply is not added locally; with num2 "12" it is appended.
					if (Integer.valueOf(ReplyActivity.num2) >= 20
							&& list.size() != Integer
									.valueOf(ReplyActivity.num2)) {

					} else {
						replyComment();
					}

				}

				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void HuifuToHuifu() {
		try {
			LogUtils.log("r.getUser_id()  " + replyTarget.getUser_id());

			// Kept in the field so that replyComment can reuse the same text once the post
			// succeeds.
			comment = ((ReplyActivity) context).artilce_pinglun.getText().toString().trim();
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", userInfo.getUtan_identification());
			params.put("cp_message", comment);
			// "2" marks a reply to a reply, the same value as cp_type while a reply row is the
			// target.
			params.put("cp_type", "2");
			params.put("from_id", replyTarget.getUser_id());
			// commentid is the parent comment given to the constructor; from_id names the user
			// being answered.
			params.put("comment_id", commentid);
			HttpManager
					.getInstance()
					.excute("post", Constant.REPLYCOMMENT, params,
							this);
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the local copy of a successful reply, taking the from fields from the row at
	 * selectedPosition, which is the row whose user was sent as from_id. Type "2" picks the layout
	 * that shows the answered name.
	 */
	public void replyComment() {
		Reply bean = new Reply();
		bean.setFrom_id(list.get(selectedPosition).getUser_id());
		bean.setFrom_name(list.get(selectedPosition).getUser_name());
		bean.setMessage(comment);
		bean.setTime("132456");
		bean.setNewtime("刚刚");
		bean.setType("2");
		bean.setUser_id(userInfo.getUtan_identification());
		bean.setUser_name(userInfo.getUser_name());
		// Appended at the end, and the view is refreshed at once without reloading from the
		// server.
		list.add(bean);
		notifyDataSetChanged();
	}

}
