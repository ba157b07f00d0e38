package com.mobile.device.remotesetting;

import com.mobile.EasyLive.R;

/**
 * Remote setting: port alarm configuration of the host given as "Host".
 */
public class MfrmRemoteSettingPortAlarmConfigurationController extends MfrmRemoteSettingListController {

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_port_alarm;
	}
}
