/*
 * Lists the fixed day counts as rows on the shared list screen, and tapping a row returns result
 * code 20 with that row's day count before closing.
 */
package com.mobile.device.remotesetting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.EasyLive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks how many days recordings are kept. Returns result code 20 with the days as "StrageTime".
 */
public class MdlgRemoteSettingRecordModeStorageTime extends MfrmRemoteSettingListController {

	private static final int STRAGE_TIME = 20;
	/**
	 * Rows are built from these entries in order, so the tapped position indexes straight into
	 * this array; for example, position 2 returns 7.
	 */
	private static final int[] DAYS = {1, 3, 7, 15, 30};

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_storage_time;
	}

	@Override
	protected void initList() {
		List<String> rows = new ArrayList<String>();
		for (int day : DAYS) {
			rows.add(getString(R.string.remotesetting_storage_days, day));
		}
		showRows(rows, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("StrageTime", DAYS[position]);
		setResult(STRAGE_TIME, intent);
		finish();
	}
}
