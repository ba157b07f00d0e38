package com.mobile.device.remotesetting;

import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the small remote-setting screens of the host given as "Host": gets and sets the device's
 * config on the host's logon; a failed request shows its toast, an answer's content goes to onAnswer.
 */
public abstract class MfrmRemoteSettingConfigController extends BaseController {

	protected Host host;
	private int logonfd = -1;
	/** Pending requests: fd → the toast shown when it fails. */
	private final Map<Integer, Integer> tasks = new HashMap<Integer, Integer>();

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("Host") instanceof Host) {
			host = (Host) bundle.getSerializable("Host");
			logonfd = LogonController.getInstance().getLogonFd(host.getStrId());
		}
	}

	/** Asks the device to get (or set) cmd; the fd, or -1 after the failText toast. */
	protected int request(boolean set, int channel, int cmd, Object po, int failText) {
		if (logonfd == -1) {
			T.showShort(this, R.string.cannot_set);
			return -1;
		}
		int fd = set ? BusinessController.getInstance().sdkSetconfigEx(logonfd, channel, cmd, po, messageCallBack)
				: BusinessController.getInstance().sdkGetConfigEx(logonfd, channel, cmd, po, messageCallBack);
		if (fd == -1 || BusinessController.getInstance().startTask(fd) != 0) {
			T.showShort(this, failText);
			return -1;
		}
		tasks.put(fd, failText);
		return fd;
	}

	/** The answer of request fd; content is null for a set. */
	protected abstract void onAnswer(int fd, JSONObject content) throws JSONException;

	/** Request fd failed (its toast is shown). */
	protected void onFailed(int fd) {
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		Integer failText = tasks.remove(fd);
		if (failText == null) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(buf);
			if (obj.getInt("ret") == 0) {
				onAnswer(fd, obj.optJSONObject("content"));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		T.showShort(this, failText);
		onFailed(fd);
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
	}

	@Override
	protected void onDestroy() {
		for (int fd : tasks.keySet()) {
			BusinessController.getInstance().stopTaskEx(fd);
		}
		super.onDestroy();
	}
}
