/*
 * Lists a fixed number of voice prompt slots for one channel of a host and hands the tapped slot
 * to the recorder screen. getBundleData reads the host, the channel list and the chosen index from
 * the launching intent. initList shows that channel's caption and builds the slot rows.
 * onItemClick forwards the same three values plus the slot index, so the recorder gets the state
 * this screen received.
 */
package com.mobile.device.remotesetting.alertball;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.MfrmRemoteSettingListController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Voice upload: the device's prompt slots. A slot opens the recorder for the chosen channel with
 * the slot's position as the prompt's file name ("speechListPosition").
 */
public class MfrmSpeechListController extends MfrmRemoteSettingListController {

	/**
	 * Number of slot rows: rows are built with i = 1 to 4, while the position sent on runs 0 to 3.
	 */
	private static final int SPEECH_COUNT = 4;
	private List<Channel> channels;
	private int channelPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			host = (Host) bundle.getSerializable("host");
			channels = (List<Channel>) bundle.getSerializable("channels");
			channelPosition = bundle.getInt("channelPosition");
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_menu_speech_upload;
	}

	@Override
	protected void initList() {
		// The bounds check keeps a missing or short channel list from throwing; the caption is
		// then just not shown.
		if (channels != null && channelPosition < channels.size()) {
			showInfo(channels.get(channelPosition).getStrCaption());
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i <= SPEECH_COUNT; i++) {
			rows.add(getString(R.string.remotesetting_speech_item, i));
		}
		showRows(rows, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MfrmRecorderController.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("host", host);
		bundle.putSerializable("channels", (Serializable) channels);
		// Zero-based: the first row, built with i = 1, is sent as the string "0".
		bundle.putString("speechListPosition", String.valueOf(position));
		bundle.putInt("channelPosition", channelPosition);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
