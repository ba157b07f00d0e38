package com.mobile.pt.device;

import com.mobile.EasyLive.R;
import com.mobile.device.remotesetting.MfrmRemoteSettingListController;

/**
 * PT builds: the platform device list ("FROM" names the caller). This program has no platform
 * device source, so the list shows that there is nothing to pick.
 */
public class PT_MfrmDeviceListController extends MfrmRemoteSettingListController {

	@Override
	protected int getTitleId() {
		return R.string.pt_device_list_title;
	}

	@Override
	protected void initList() {
		showInfo(getString(R.string.pt_device_list_empty));
	}
}
