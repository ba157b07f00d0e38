/*
 * Shows one plain row per entry of LABELS. A tap sets the result and closes the screen at once, so
 * there is no OK step.
 */
package com.mobile.mainframe.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.EasyLive.R;
import com.mobile.device.remotesetting.MfrmRemoteSettingListController;

import java.util.Arrays;

/**
 * Picks the disk space (MB) kept free. Returns result code 5 to 9 for 50, 100, 200, 500 and 1024,
 * with the label in "diskReservedPaceOne" to "diskReservedPaceFive".
 */
public class MfrmSettingDiskReservedSpaceController extends MfrmRemoteSettingListController {

	/**
	 * LABELS and KEYS are index-aligned: row i returns KEYS[i] with LABELS[i].
	 */
	private static final String[] LABELS = {"50", "100", "200", "500", "1024"};
	private static final String[] KEYS = {"diskReservedPaceOne", "diskReservedPaceTwo", "diskReservedPaceThree",
			"diskReservedPaceFour", "diskReservedPaceFive"};

	@Override
	protected int getTitleId() {
		return R.string.setting_disk_reserved_title;
	}

	@Override
	protected void initList() {
		showRows(Arrays.asList(LABELS), false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra(KEYS[position], LABELS[position]);
		// Offset 5 keeps these result codes apart from 0 to 4. Example: row 2 ("200") gives result
		// code 7 with extra "diskReservedPaceThree" = "200".
		setResult(position + 5, intent);
		finish();
	}
}
