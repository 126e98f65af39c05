/*
 * Shows the message push settings screen with only a titled header and a back control that closes
 * it.
 */
package com.lorlenia.mb.view.main.personcenter.setting.msgpush;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.base.BaseActivity1;

public class MessagePushActivity extends BaseActivity1{
	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView tv_tile;

	@Override
	public int getLayoutId() {
		return R.layout.activity_msgpush;
	}

	@Override
	protected void initData() {
		super.initData();
		tv_tile = (TextView) findViewById(R.id.tv_tile);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left.setImageResource(R.drawable.back);
		tv_tile.setText(R.string.msgpush_title);
		ll_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Only the back area gets a listener, so onClick handles just that id.
		ll_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			// Called right after finish so the closing screen slides out to the right while the
			// previous one slides in from the left.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
}
