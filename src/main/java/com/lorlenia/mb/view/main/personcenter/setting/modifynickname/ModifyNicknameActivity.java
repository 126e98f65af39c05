/*
 * Lets the user edit their nickname and hands it back to the person center screen as an activity
 * result. initData fills the field from the nickname extra and loads the stored user, whose
 * identifier is sent with the edited name when Save is tapped. The server reply decides whether
 * the nickname changes. The back area, the back key and a handled reply all return the nickname
 * with RESULT_OK, and a handled reply also stores it in preferences.
 */
package com.lorlenia.mb.view.main.personcenter.setting.modifynickname;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.base.BaseActivity1;
import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.utils.ValueUtils;
import com.lorlenia.mb.view.main.personcenter.PersonCenterActivity;
import com.lorlenia.mb.view.main.personcenter.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNicknameActivity extends BaseActivity1 implements RequestCallback{
	private LinearLayout ll_left, ll_right;
	private ImageView iv_left, iv_right;
	private TextView tv_tile, tv_right;
	private EditText et_nickname;
	/**
	 * The last confirmed nickname: it starts as the launching extra and changes only in onSuccess,
	 * so backing out without a successful save returns the original name.
	 */
	private String nickname;
	private User userInfo;

	@Override
	public int getLayoutId() {
		return R.layout.activity_modifynickname;
	}

	@Override
	protected void initData() {
		super.initData();
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		tv_tile = (TextView) findViewById(R.id.tv_tile);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		iv_left.setImageResource(R.drawable.back);
		tv_tile.setText(R.string.person_modifynickname);
		tv_right.setText(R.string.person_keep);
		ll_left.setVisibility(View.VISIBLE);
		ll_right.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		// Assumes the launching intent carries extras; getExtras returns null when it has none,
		// and this lookup would then throw.
		nickname = getIntent().getExtras().getString("nickname");
		et_nickname.setText(nickname);
		userInfo = SharePreferenceUtils.getUserInfo(this);
	}

	@Override
	protected void setListener() {
		super.setListener();
		tv_right.setOnClickListener(this);
		ll_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			Intent intent = new Intent(this, PersonCenterActivity.class);
			intent.putExtra("nickname", nickname);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_right:
			// Whitespace-only input counts as empty, so a name made of spaces is rejected here
			// without any request.
			if (ValueUtils.isEmpty(et_nickname.getText().toString()
					.trim())) {
				Utils.showToast(this, "请输入昵称");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_name", et_nickname.getText().toString().trim());
				params.put("user_id", userInfo.getUtan_identification());
				HttpManager.getInstance().excute("post",
						Constant.MODIFYUSERNAME, params, this);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * On the back key this finishes with the current nickname as the result; for every key,
	 * including back, this method returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, PersonCenterActivity.class);
			intent.putExtra("nickname", nickname);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;

	}

	@Override
	public void onFailure(String msg) {
		Utils.showToast(this, msg);		
	}

	@Override
	public void onSuccess(String result) {
		
		try {
			JSONObject jsonObj = new JSONObject(result);
			String code = jsonObj.getString("code");
			String msg = jsonObj.getString("msg");
			// A code of "1" shows the server's message and keeps the previous nickname. Any other
			// code adopts the trimmed field text, e.g. code "0" with field " Ann " stores and
			// returns "Ann".
			if("1".equals(code)) {
				Utils.showToast(this, msg);
			} else {
				nickname = et_nickname.getText().toString().trim();
			}
			Intent intent = new Intent(this, PersonCenterActivity.class);
			intent.putExtra("nickname", nickname);
			setResult(RESULT_OK, intent);
			SharePreferenceUtils.saveNickname(this, nickname);
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast(this, "修改失败");
		}
		
		finish();
	}

}
