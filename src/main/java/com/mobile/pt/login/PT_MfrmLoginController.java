package com.mobile.pt.login;

import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.device.remotesetting.MfrmRemoteSettingListController;
import com.mobile.pt.po.PTUser;

/**
 * PT builds: the platform login, given the saved user as "PTUser" when there is one. It shows
 * that user's name.
 */
public class PT_MfrmLoginController extends MfrmRemoteSettingListController {

	private PTUser ptUser;

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ptUser = (PTUser) bundle.getSerializable("PTUser");
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.pt_login_title;
	}

	@Override
	protected void initList() {
		if (ptUser != null) {
			showInfo(String.valueOf(ptUser.getUserName()));
		}
	}
}
