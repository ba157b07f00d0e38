package com.mobile.device.remotesetting;

import com.mobile.EasyLive.R;

/**
 * Remote setting: alarm configuration of the host given as "Host".
 */
public class MfrmRemoteSettingAlarmConfigurationController extends MfrmRemoteSettingListController {

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_alarm;
	}
}
