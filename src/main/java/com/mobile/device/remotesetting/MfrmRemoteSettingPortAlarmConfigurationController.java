package com.mobile.device.remotesetting;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.SDKMacro;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote setting: alarm inputs of the host given as "Host". Each of its getiAlarmInCount() inputs with
 * its enable, switched one input (1-based) at a time.
 */
public class MfrmRemoteSettingPortAlarmConfigurationController extends MfrmRemoteSettingAlarmConfigurationController {

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_port_alarm;
	}

	@Override
	protected List<String> getRows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < host.getiAlarmInCount(); i++) {
			rows.add(getString(R.string.remotesetting_alarm_input, i + 1));
		}
		return rows;
	}

	@Override
	protected String getEnableKey() {
		return "alarmin_enable";
	}

	@Override
	protected int getSetCmd() {
		return SDKMacro.SET_ALARMIN_ALARM_ENABLE;
	}
}
