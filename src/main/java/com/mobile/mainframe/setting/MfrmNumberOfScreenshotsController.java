package com.mobile.mainframe.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.EasyLive.R;
import com.mobile.device.remotesetting.MfrmRemoteSettingListController;

import java.util.Arrays;

/**
 * Picks how many pictures one capture takes. Returns the number (1 to 4) as result code, with
 * its label in "screenshotsOne" to "screenshotsFour".
 */
public class MfrmNumberOfScreenshotsController extends MfrmRemoteSettingListController {

	private static final String[] LABELS = {"1", "2", "3", "4"};
	private static final String[] KEYS = {"screenshotsOne", "screenshotsTwo", "screenshotsThree", "screenshotsFour"};

	@Override
	protected int getTitleId() {
		return R.string.setting_screenshots_title;
	}

	@Override
	protected void initList() {
		showRows(Arrays.asList(LABELS), false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra(KEYS[position], LABELS[position]);
		setResult(position + 1, intent);
		finish();
	}
}
