/*
 * Shows the stored user's nickname and avatar, and sends taps on its rows to settings, avatar
 * editing, nickname editing and three list screens. setListener registers on the view fields that
 * initData looks up, so initData must run first. The three request codes tie each
 * startActivityForResult call to a branch of onActivityResult that refreshes the header. The
 * settings branch re-checks login state from preferences. The avatar branch reads static fields of
 * ModifyHeadActivity. The nickname branch reads a "nickname" extra.
 */
package com.lorlenia.mb.view.main.personcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.base.BaseActivity1;
import com.lorlenia.mb.imagetools.ImageLoaderUtils;
import com.lorlenia.mb.utils.ActivityManagerUtil;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.utils.ValueUtils;
import com.lorlenia.mb.view.main.MainActivity;
import com.lorlenia.mb.view.main.personcenter.message.MessageActivity;
import com.lorlenia.mb.view.main.personcenter.setting.SettingActiviting;
import com.lorlenia.mb.view.main.personcenter.setting.modifyheadimg.ModifyHeadActivity;
import com.lorlenia.mb.view.main.personcenter.setting.modifynickname.ModifyNicknameActivity;
import com.lorlenia.mb.view.main.personcenter.shoucang.ShouCangActivity;
import com.lorlenia.mb.view.main.personcenter.zan.ZanActivity;
import com.lorlenia.mb.widget.CircleImageView;

/**
 * 个人中心界面
 */
public class PersonCenterActivity extends BaseActivity1 {
	private ImageView iv_left, iv_right;
	private LinearLayout ll_left, ll_right;
	private TextView tv_tile;
	private RelativeLayout rl_message, rl_shoucang, rl_zan, rl_nickname,
			rl_headimg;
	private CircleImageView personcenter_headimg;
	private TextView personcenter_username;
	/**
	 * Request codes 101, 102 and 103. SettingActiviting also uses PERSOMCENTERESULT as the result
	 * code it sets when its back row is tapped.
	 */
	public static final int PERSOMCENTERESULT = 101;
	public static final int MODIFYHEADRESULT = 102;
	public static final int MODIFYNICKNAMERESULT = 103;

	@Override
	public int getLayoutId() {

		return R.layout.activity_personcenter;
	}

	@Override
	protected void initData() {
		super.initData();
		// Adds this screen to ActivityManagerUtil's list, so the finishAllActivity call made on
		// logout in SettingActiviting covers it.
		ActivityManagerUtil.getInstance().addToList(this);
		tv_tile = (TextView) findViewById(R.id.tv_tile);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.sitting);
		tv_tile.setText(R.string.person_center);
		ll_left.setVisibility(View.VISIBLE);
		ll_right.setVisibility(View.VISIBLE);

		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		rl_shoucang = (RelativeLayout) findViewById(R.id.rl_shoucang);
		rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_headimg = (RelativeLayout) findViewById(R.id.rl_headimg);

		personcenter_username = (TextView) findViewById(R.id.tv_nickname);
		personcenter_headimg = (CircleImageView) findViewById(R.id.personcenter_headimg);

		// An empty stored user name counts as not logged in. In that case the name text and avatar
		// keep their layout defaults.
		User user = SharePreferenceUtils.getUserInfo(this);
		// 已经登陆
		if (!ValueUtils.isEmpty(user.getUser_name())) {
			personcenter_username.setText(user.getUser_name());
			// The stored head-portrait path is appended to a fixed base address, and the image is
			// loaded into the circular avatar view.
			ImageLoaderUtils.getInstance(this).displayImage(
					"http://img.newsapp.example/files/" + user.getUser_headPortrait(),
					personcenter_headimg);
		}

	}

	@Override
	protected void setListener() {
		super.setListener();
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_shoucang.setOnClickListener(this);
		rl_zan.setOnClickListener(this);
		rl_headimg.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			// 返回首页
			Intent intent1 = new Intent(this, MainActivity.class);
			// Hands result code 100 and this intent back to the caller. The intent is only used as
			// result data and is never started.
			setResult(100, intent1);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.ll_right:
			// 点击进入设置界面
			Intent intent = new Intent(this, SettingActiviting.class);
			// Started for a result so that returning here runs the PERSOMCENTERESULT branch, which
			// clears the header after a logout.
			startActivityForResult(intent, PERSOMCENTERESULT);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.rl_headimg:
			// 点击进入头像修改界面
			Intent intent4 = new Intent(this, ModifyHeadActivity.class);
			startActivityForResult(intent4, MODIFYHEADRESULT);
			break;
		case R.id.rl_nickname:
			// 点击进入昵称修改界面
			Intent intent3 = new Intent(this, ModifyNicknameActivity.class);
			// Passes the nickname currently on screen, trimmed, under the key "nickname". The same
			// key is read back in the MODIFYNICKNAMERESULT branch.
			intent3.putExtra("nickname", personcenter_username.getText()
					.toString().trim());
			startActivityForResult(intent3, MODIFYNICKNAMERESULT);
			break;
		case R.id.rl_message:
			// 进入消息界面
			Utils.goNextActivity(this, MessageActivity.class);
			break;
		case R.id.rl_shoucang:
			// 进入收藏界面
			Utils.goNextActivity(this, ShouCangActivity.class);
			break;
		case R.id.rl_zan:
			// 点击进入赞界面
			Utils.goNextActivity(this, ZanActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by requestCode only and resultCode is ignored, so each branch
		// relies on its own data checks.
		switch (requestCode) {
		case PERSOMCENTERESULT:
			// SettingActiviting's back row supplies an intent. A return without setResult gives
			// null data, so the header is not re-checked then.
			if (data != null) {
				User user = SharePreferenceUtils.getUserInfo(this);
				// The header is reset only when the stored name is now empty; otherwise it stays
				// as it was.
				if (ValueUtils.isEmpty(user.getUser_name())) {
					personcenter_headimg.setImageResource(R.drawable.no_pic1);
					personcenter_username.setText("未登录");
				}
			}
			break;
		case MODIFYHEADRESULT:
			// The avatar is taken from ModifyHeadActivity's static fields rather than from the
			// returned intent. When type is 0 the current avatar is kept.
			if (ModifyHeadActivity.type != 0) {
				personcenter_headimg.setImageDrawable(ModifyHeadActivity.bd);
			}
			break;
		case MODIFYNICKNAMERESULT:
			if (data != null && data.getExtras() != null) {
				String newnickname = data.getExtras().getString("nickname");
				personcenter_username.setText(newnickname);
			}
			break;
		default:
			break;
		}
	}
}
