package com.mobile.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.EasyLive.R;

/**
 * Remote setting: the channels of the host given as "Host". A channel opens its configuration;
 * a rename it returns is applied to the host, and the host goes back to the caller as "Host"
 * with result code 0.
 */
public class MfrmRemoteSettingChanneiListController extends MfrmRemoteSettingListController {

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_channel;
	}

	@Override
	protected void initList() {
		if (host != null) {
			showRows(captions(host.getChannels()), false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MfrmRemoteSettingChannelConfigurationController.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			host.getChannels().get(data.getIntExtra("position", 0)).setStrCaption(data.getStringExtra("strCaption"));
			initList();
			Intent result = new Intent();
			result.putExtra("Host", host);
			setResult(0, result);
		}
	}
}
