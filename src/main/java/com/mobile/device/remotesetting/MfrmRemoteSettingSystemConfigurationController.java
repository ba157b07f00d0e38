/*
 * Reads the device clock when the screen opens and can set it to the phone's clock. The answer to
 * the read is recognised by the id kept in getTimefd. Any other answer is taken as the set
 * succeeding, and the view then shows sentTime, the text that was sent.
 */
package com.mobile.device.remotesetting;

import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.util.T;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remote setting: system configuration of the host given as "Host". Shows the device's time and sets
 * it to the phone's time.
 */
public class MfrmRemoteSettingSystemConfigurationController extends MfrmRemoteSettingConfigController implements
		MfrmRemoteSettingSystemConfigurationView.MfrmRemoteSettingSystemConfigurationViewDelegate {

	private MfrmRemoteSettingSystemConfigurationView systemView;
	/**
	 * Id returned by the read request; it is -1 until onCreateFunc sends that request.
	 */
	private int getTimefd = -1;
	private String sentTime;

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_setting_system_configuration);
		systemView = (MfrmRemoteSettingSystemConfigurationView) findViewById(R.id.remote_setting_system_view);
		systemView.setDelegate(this);
		getTimefd = request(false, 0, SDKMacro.GET_DEV_TIME, new Client_DVR_TIME(), R.string.remote_setting_get_param_failed);
	}

	@Override
	public void onClickSynchronize() {
		// Formatted with Locale.US so the digits and separators do not depend on the phone's
		// language.
		sentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		request(true, 0, SDKMacro.SET_DEV_TIME, new Client_DVR_TIME(sentTime),
				R.string.remote_setting_system_configuration_synchronize_failed);
	}

	@Override
	protected void onAnswer(int fd, JSONObject content) throws JSONException {
		if (fd == getTimefd) {
			// Fields are zero-padded into the same yyyy-MM-dd HH:mm:ss shape that a sync sends.
			systemView.setTime(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", content.getInt("year"),
					content.getInt("month"), content.getInt("day"), content.getInt("hour"), content.getInt("minute"),
					content.getInt("second")));
		} else {
			systemView.setTime(sentTime);
			T.showShort(this, R.string.remote_setting_system_configuration_synchronize_successed);
		}
	}

	@Override
	public void onClickBack() {
		finish();
	}
}
