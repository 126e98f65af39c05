/*
 * Shows the welcome screen and opens MainActivity after a three-second background wait, or at once
 * when the jump view is tapped. The running SleepAsy task is the only timer: it is cancelled when
 * the screen stops or is skipped, and a fresh one is started on restart, so the wait begins again
 * from zero.
 */
package com.lorlenia.mb.welcome;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.main.MainActivity;

public class StartActivity extends Activity implements OnClickListener {

	public final static String FILE_START_NAME = "start";
	private SharedPreferences shared;
	private boolean isFirst = false;
	private TextView jump;
	private SleepAsy task;
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		SharePreferenceUtils.keepUpdate(this, "1");
		jump = (TextView) findViewById(R.id.jump);
		jump.setOnClickListener(this);
		shared = getSharedPreferences(FILE_START_NAME, MODE_PRIVATE);
		// Read from the private "start" preferences, defaulting to false; both branches of
		// onPostExecute currently lead to MainActivity either way.
		isFirst = shared.getBoolean("isFirst", false);
		task = new SleepAsy();
		task.execute();
	}

	// 离开启动页时停止计时, 回来后重新计时
	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled AsyncTask skips onPostExecute, so leaving the screen never triggers the
		// jump; cancel(true) also interrupts the sleep.
		task.cancel(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// An AsyncTask instance can execute only once, so a new one is needed for each restart.
		task = new SleepAsy();
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jump:
			// Cancelling first keeps the timer from opening MainActivity a second time after this
			// manual jump.
			task.cancel(true);
			Utils.goNextActivity(this, MainActivity.class);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 启动页停留3秒后跳转到主页
	 */
	public final class SleepAsy extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// An interrupt from cancel(true) is caught here; the null result is never read.
				Thread.sleep(3000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (isFirst) {
				Utils.goNextActivity(StartActivity.this, MainActivity.class);
				finish();
			} else {
				Utils.goNextActivity(StartActivity.this, MainActivity.class);
				finish();
			}
		}

	}
}
