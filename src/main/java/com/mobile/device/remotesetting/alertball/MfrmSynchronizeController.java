/*
 * Lets the user tick several channels and returns the ticked subset to the screen that started it
 * for a result. getBundleData supplies the channel list and the current index, and initList shows
 * one checkable row per channel with the current one pre-ticked. onClickOk walks the list in order
 * and collects the ticked rows.
 */
package com.mobile.device.remotesetting.alertball;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Channel;
import com.mobile.device.remotesetting.MfrmRemoteSettingListController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Voice upload: picks the channels that also get the recorded prompt. The recording's channel
 * starts ticked. OK returns result code 1 with the ticked channels as "list"; back returns
 * nothing.
 */
public class MfrmSynchronizeController extends MfrmRemoteSettingListController {

	/**
	 * Equal to Activity.RESULT_FIRST_USER, so a caller testing for RESULT_OK (-1) will not see
	 * this result.
	 */
	private static final int RESULT_CODE = 1;
	private List<Channel> channels;
	private int channelPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			channels = (List<Channel>) bundle.getSerializable("channels");
			channelPosition = bundle.getInt("channelPosition");
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_synchronize_title;
	}

	@Override
	protected void initList() {
		showRows(captions(channels), true);
		if (channels != null && channelPosition < channels.size()) {
			listView.setItemChecked(channelPosition, true);
		}
	}

	@Override
	protected void onClickOk() {
		ArrayList<Channel> list = new ArrayList<Channel>();
		// Row i maps to channels.get(i), so the rows must stay in list order; with no channels the
		// result is an empty list, not null.
		for (int i = 0; channels != null && i < channels.size(); i++) {
			if (listView.isItemChecked(i)) {
				list.add(channels.get(i));
			}
		}
		Intent intent = new Intent();
		intent.putExtra("list", (Serializable) list);
		setResult(RESULT_CODE, intent);
		finish();
	}
}
