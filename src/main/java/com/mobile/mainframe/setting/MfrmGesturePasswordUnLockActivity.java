package com.mobile.mainframe.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.util.T;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.pt.login.PT_MfrmLoginController;
import com.mobile.pt.po.PTUser;
import com.mobile.pt.utils.PT_LoginUtils;

/**
 * Gesture check while a pattern is stored (prefs "pattern"). At start-up (the only screen left
 * in the task) the right pattern goes on to the main screen (the PT login in builds 5 and 6);
 * over a running screen it just closes;
 * "forgot" opens the device login, which clears the pattern and closes this screen through
 * instance.
 */
public class MfrmGesturePasswordUnLockActivity extends Activity implements LockView.CallBack, View.OnClickListener {

	public static MfrmGesturePasswordUnLockActivity instance;
	private LockView lockView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_gesture_unlock);
		instance = this;
		lockView = (LockView) findViewById(R.id.lock_view_unlock);
		lockView.setCallBack(this);
		findViewById(R.id.txt_gesture_forget).setOnClickListener(this);
	}

	@Override
	public void onFinish(String password) {
		String pattern = getSharedPreferences("pattern", MODE_PRIVATE).getString("pattern", "");
		if (pattern.equals(password)) {
			// Over a running screen (opened when the screen came back on) it only unlocks.
			if (isTaskRoot()) {
				Intent intent = new Intent(this, MainActivity.class);
				if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
					intent.setClass(this, PT_MfrmLoginController.class);
					PTUser ptUser = PT_LoginUtils.getUserInfo(this);
					if (ptUser != null) {
						intent.putExtra("PTUser", ptUser);
					}
				}
				startActivity(intent);
			}
			finish();
			return;
		}
		lockView.setError();
		((TextView) findViewById(R.id.txt_gesture_unlock_tip)).setText(R.string.setting_gesture_unlock_wrong);
		T.showShort(this, R.string.setting_gesture_unlock_wrong);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lockView.resetView();
			}
		}, 200);
	}

	@Override
	public void onBackPressed() {
		// Over a running screen back leaves the app with this lock still on top, so the screen
		// under it stays hidden; at start-up it closes the app as before.
		if (isTaskRoot()) {
			super.onBackPressed();
		} else {
			moveTaskToBack(true);
		}
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, MfrmLoginDeviceController.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
