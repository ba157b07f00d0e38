/*
 * Shows the caption of the device passed in the launching intent as centred text that fills the
 * screen. BaseController calls getBundleData before onCreateFunc, so host is already set, or left
 * null when there are no extras, by the time the view is built.
 */
package com.mobile.cloud.cloud;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.mobile.common.base.BaseController;
import com.mobile.common.vo.Host;

/**
 * 云存储管理：显示传入的设备（extra "Host"）
 */
public class MfrmCloudManageController extends BaseController {
	private Host host;

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			host = (Host) bundle.getSerializable("Host");
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		// With no "Host" extra the text view stays empty.
		if (host != null) {
			textView.setText(host.getStrCaption());
		}
		setContentView(textView);
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
	}
}
