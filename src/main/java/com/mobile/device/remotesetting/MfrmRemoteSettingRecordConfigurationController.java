package com.mobile.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.EasyLive.R;

/**
 * Remote setting: record configuration. Lists the channels of the host given as "Host"; a channel
 * opens its record mode configuration with "Host" and "position".
 */
public class MfrmRemoteSettingRecordConfigurationController extends MfrmRemoteSettingListController {

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_record;
	}

	@Override
	protected void initList() {
		if (host != null) {
			showRows(captions(host.getChannels()), false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MfrmRemoteSettingRecordModeConfigurationController.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
