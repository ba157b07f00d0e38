package com.mobile.device.remotesetting;

import com.mobile.EasyLive.R;

/**
 * Remote setting: system configuration of the host given as "Host".
 */
public class MfrmRemoteSettingSystemConfigurationController extends MfrmRemoteSettingListController {

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_system;
	}
}
