/*
 * Reads a Host from the starting intent's extras and builds one multi-line text of label:value
 * lines from it. A host whose connection type is P2P shows its product id. Any other type is
 * labelled DDNS and shows its address and port. Version lines appear only for versions that are
 * set. Back finishes the screen, and the version button passes the same Host on under the same
 * key.
 */
package com.mobile.device.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.vo.Host;

/**
 * Shows the "Host" it is given: name, type, ID or address, channels, user and versions. The
 * version row opens the device's firmware screen.
 */
public class MfrmDeviceDetailsController extends BaseController implements View.OnClickListener {

	private Host host;

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extra leaves host null, and onCreateFunc then shows no details.
			host = (Host) bundle.getSerializable("Host");
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.device_details);
		findViewById(R.id.img_device_details_back).setOnClickListener(this);
		findViewById(R.id.btn_device_details_version).setOnClickListener(this);
		// Listeners are set before this return, so back still works when no host was given.
		if (host == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		text.append(getString(R.string.device_name)).append(":").append(host.getStrCaption()).append("\n");
		// Any connection type other than P2P takes the DDNS branch.
		if (host.getiConnType() == ConnType.P2P.getValue()) {
			text.append(getString(R.string.device_type)).append(":").append(ConnType.P2P.getName()).append("\n");
			text.append(getString(R.string.device_product_id)).append(":").append(host.getStrProductId()).append("\n");
		} else {
			text.append(getString(R.string.device_type)).append(":").append(ConnType.DDNS.getName()).append("\n");
			// Shown as the address, a colon and the port on one line.
			text.append(getString(R.string.device_domain_name)).append(":").append(host.getAddress()).append(":").append(host.getiPort()).append("\n");
		}
		text.append(getString(R.string.devicemanage_details_channels)).append(":").append(host.getiChannelCount()).append("\n");
		text.append(getString(R.string.devicemanage_details_user)).append(":").append(host.getUsername()).append("\n");
		// Null or empty versions are skipped, so no version line is left blank.
		appendIfSet(text, R.string.devicemanage_details_kernel_version, host.getStrKernelVersion());
		appendIfSet(text, R.string.devicemanage_details_wg_version, host.getWgVersion());
		appendIfSet(text, R.string.devicemanage_details_ie_version, host.getStrIeVersion());
		appendIfSet(text, R.string.devicemanage_details_ui_version, host.getStrUIVersion());
		((TextView) findViewById(R.id.txt_device_details_info)).setText(text.toString().trim());
	}

	private void appendIfSet(StringBuilder text, int label, String value) {
		if (value != null && !"".equals(value)) {
			text.append(getString(label)).append(":").append(value).append("\n");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_device_details_back) {
			finish();
		} else if (v.getId() == R.id.btn_device_details_version && host != null) {
			Intent intent = new Intent(this, MfrmDeviceVersionController.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Host", host);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Both notify callbacks are empty, so this screen ignores these messages.
	 */
	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {

	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int len, Object udata) {

	}
}
