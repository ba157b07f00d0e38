package com.mobile.device.remotesetting;

import com.mobile.EasyLive.R;

/**
 * Remote setting: user management of the host given as "Host".
 */
public class MfrmRemoteSettingUsersManageController extends MfrmRemoteSettingListController {

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_users;
	}
}
