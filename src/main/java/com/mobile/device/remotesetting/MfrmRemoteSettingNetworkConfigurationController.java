package com.mobile.device.remotesetting;

import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.SDKMacro;

import org.json.JSONObject;

/**
 * Remote setting: network configuration of the host given as "Host". Shows the device's address and
 * service ports as the device reports them.
 */
public class MfrmRemoteSettingNetworkConfigurationController extends MfrmRemoteSettingConfigController implements
		MfrmRemoteSettingNetworkConfigurationView.MfrmRemoteSettingNetworkConfigurationViewDelegate {

	private MfrmRemoteSettingNetworkConfigurationView networkView;

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_setting_network_configuration);
		networkView = (MfrmRemoteSettingNetworkConfigurationView) findViewById(R.id.remote_setting_network_view);
		networkView.setDelegate(this);
		request(false, 0, SDKMacro.GET_DDNS_DEVICE_DETAILS, null, R.string.remote_setting_get_param_failed);
	}

	@Override
	protected void onAnswer(int fd, JSONObject content) {
		networkView.setNetwork(content.optString("ip"), content.optInt("port"), content.optInt("http_port"));
	}

	@Override
	public void onClickBack() {
		finish();
	}
}
