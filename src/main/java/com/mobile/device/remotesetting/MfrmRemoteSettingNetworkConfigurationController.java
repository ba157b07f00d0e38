package com.mobile.device.remotesetting;

import com.mobile.EasyLive.R;

/**
 * Remote setting: network configuration of the host given as "Host".
 */
public class MfrmRemoteSettingNetworkConfigurationController extends MfrmRemoteSettingListController {

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_network;
	}
}
