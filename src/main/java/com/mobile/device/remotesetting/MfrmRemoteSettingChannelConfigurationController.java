package com.mobile.device.remotesetting;

import android.content.Intent;
import android.widget.EditText;

import com.mobile.EasyLive.R;
import com.mobile.common.util.T;

/**
 * Remote setting: the name of channel "position" of the host given as "Host". OK returns
 * RESULT_OK with "position" and the new name as "strCaption".
 */
public class MfrmRemoteSettingChannelConfigurationController extends MfrmRemoteSettingListController {

	private int position;
	private EditText captionEdit;

	@Override
	protected void getBundleData() {
		super.getBundleData();
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_channel;
	}

	@Override
	protected void initList() {
		if (host != null && position < host.getChannels().size()) {
			showInfo(host.getStrCaption());
			captionEdit = showInput(host.getChannels().get(position).getStrCaption());
		}
	}

	@Override
	protected void onClickOk() {
		String caption = captionEdit.getText().toString().trim();
		if ("".equals(caption)) {
			T.showShort(this, R.string.remote_setting_channel_configuration_channel_name_wrong);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("strCaption", caption);
		setResult(RESULT_OK, intent);
		finish();
	}
}
