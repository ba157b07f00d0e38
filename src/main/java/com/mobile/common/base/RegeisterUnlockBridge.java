package com.mobile.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.mobile.mainframe.setting.MfrmGesturePasswordUnLockActivity;

/**
 * Gesture lock for an activity. When the screen goes off while the activity is in front, the next
 * onResume opens the gesture unlock screen, if a gesture password (prefs "pattern", key "pattern")
 * is set.
 */
public class RegeisterUnlockBridge {
	private static boolean screenLocked = false;
	private Activity activity;

	public RegeisterUnlockBridge(Activity activity) {
		this.activity = activity;
	}

	public void onPause() {
		PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		if (!powerManager.isInteractive()) {
			screenLocked = true;
		}
	}

	public void onResume() {
		if (!screenLocked) {
			return;
		}
		screenLocked = false;
		String pattern = activity.getSharedPreferences("pattern", Context.MODE_PRIVATE).getString("pattern", "");
		if (!TextUtils.isEmpty(pattern) && !(activity instanceof MfrmGesturePasswordUnLockActivity)) {
			activity.startActivity(new Intent(activity, MfrmGesturePasswordUnLockActivity.class));
		}
	}
}
