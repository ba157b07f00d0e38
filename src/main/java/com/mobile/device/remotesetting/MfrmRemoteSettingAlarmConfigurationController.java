/*
 * Shows one alarm switch per channel of the host, loads every switch's state with one get request,
 * and sends one set request per tap. In multiple choice mode the list has already flipped the tick
 * before the tap reaches here. A request that cannot start therefore flips the tick back at once.
 * A request that fails later is flipped back in onFailed, using the fd-to-row map. The base class
 * routes each answer or failure by its fd to onAnswer or onFailed.
 */
package com.mobile.device.remotesetting;

import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.ConfigAlarmEnable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote setting: alarm configuration of the host given as "Host". Each channel's alarm enable, read
 * from all the device's alarm enables and switched one channel (1-based) at a time.
 */
public class MfrmRemoteSettingAlarmConfigurationController extends MfrmRemoteSettingConfigController implements
		MfrmRemoteSettingAlarmConfigurationView.MfrmRemoteSettingAlarmConfigurationViewDelegate {

	private MfrmRemoteSettingAlarmConfigurationView alarmView;
	/**
	 * The fd of the single load request; it stays -1 when that request could not start.
	 */
	private int getAlarmEnablefd = -1;
	/** Pending switches: fd → row. */
	private final Map<Integer, Integer> setAlarmEnablefds = new HashMap<Integer, Integer>();

	protected int getTitleId() {
		return R.string.remotesetting_title_alarm;
	}

	protected List<String> getRows() {
		return MfrmRemoteSettingListController.captions(host.getChannels());
	}

	/** The key of the rows' enables in the answer to GET_ALL_ALARM_ENABLE. */
	protected String getEnableKey() {
		return "alarm_enable";
	}

	protected int getSetCmd() {
		return SDKMacro.SET_ALARM_ENABLE;
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_setting_alarm_configuration);
		alarmView = (MfrmRemoteSettingAlarmConfigurationView) findViewById(R.id.remote_setting_alarm_view);
		alarmView.setDelegate(this);
		alarmView.setTitle(getTitleId());
		alarmView.setRows(getRows());
		getAlarmEnablefd = request(false, 0, SDKMacro.GET_ALL_ALARM_ENABLE, new ConfigAlarmEnable(),
				R.string.remote_setting_get_param_failed);
	}

	@Override
	public void onClickAlarmEnable(int position, boolean enable) {
		ConfigAlarmEnable alarmEnable = new ConfigAlarmEnable();
		alarmEnable.setEnable(enable ? 1 : 0);
		// The device numbers channels from 1, so row 0 is sent as channel 1.
		int fd = request(true, position + 1, getSetCmd(), alarmEnable, R.string.remotesetting_alarm_set_failed);
		// request already showed its toast and returned -1; the list had flipped the tick, so it
		// is flipped back here.
		if (fd == -1) {
			alarmView.setAlarmEnable(position, !enable);
		} else {
			setAlarmEnablefds.put(fd, position);
		}
	}

	@Override
	protected void onAnswer(int fd, JSONObject content) {
		if (fd == getAlarmEnablefd) {
			JSONArray enables = content.optJSONArray(getEnableKey());
			int rows = getRows().size();
			// Only the first rows entries are read. A missing array leaves every row unticked, and
			// a short array reads the rest as 0 (off), because optInt defaults to 0.
			for (int i = 0; enables != null && i < rows; i++) {
				alarmView.setAlarmEnable(i, enables.optInt(i) == 1);
			}
		} else {
			// A set succeeded, so the row keeps its tick and only the pending entry is dropped.
			setAlarmEnablefds.remove(fd);
		}
	}

	@Override
	protected void onFailed(int fd) {
		// Only set requests are in the map, so a failed load changes no row, while a failed switch
		// is flipped back from its current tick.
		Integer position = setAlarmEnablefds.remove(fd);
		if (position != null) {
			alarmView.setAlarmEnable(position, !alarmView.isAlarmEnable(position));
		}
	}

	@Override
	public void onClickBack() {
		finish();
	}
}
