package com.mobile.mainframe.notify;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.device.remotesetting.MfrmRemoteSettingListController;
import com.mobile.mainframe.main.MainActivity;

/**
 * Server maintenance notice: "ServerTitle" and "ServerInfo". With "ServerStatus" 1 the service is
 * down: closing the notice returns result code 1, on which the caller quits the app; 2 only informs.
 */
public class MfrmServerNotifyController extends MfrmRemoteSettingListController {

	private String serverTitle;
	private String serverInfo;
	private int serverStatus;

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			serverTitle = bundle.getString("ServerTitle");
			serverInfo = bundle.getString("ServerInfo");
			serverStatus = bundle.getInt("ServerStatus");
			// MainActivity checks again only while no notice was shown, and quits on resume after status 1
			MainActivity.serverStatus = serverStatus;
		}
	}

	@Override
	protected int getTitleId() {
		return android.R.string.dialog_alert_title;
	}

	@Override
	protected void initList() {
		setTitleText(serverTitle);
		showInfo(serverInfo);
		showOk();
	}

	@Override
	protected void onClickOk() {
		finish();
	}

	@Override
	public void finish() {
		if (serverStatus == 1) {
			setResult(1, new Intent());
		}
		super.finish();
	}
}
