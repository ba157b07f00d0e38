package com.mobile.mainframe.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.EasyLive.R;
import com.mobile.device.remotesetting.MfrmRemoteSettingListController;

import java.util.Arrays;

/**
 * Shown while a gesture password is set: change it (draw a new one) or turn it off (the stored
 * pattern is cleared).
 */
public class MfrmGesturePasswordLockMenuActivity extends MfrmRemoteSettingListController {

	@Override
	protected int getTitleId() {
		return R.string.setting_gesture_menu_title;
	}

	@Override
	protected void initList() {
		showRows(Arrays.asList(getString(R.string.setting_gesture_menu_change), getString(R.string.setting_gesture_menu_off)), false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			startActivity(new Intent(this, MfrmSettingGesturePasswordLockActivity.class));
		} else {
			getSharedPreferences("pattern", MODE_PRIVATE).edit().clear().commit();
		}
		finish();
	}
}
