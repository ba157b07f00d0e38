package com.mobile.pt.controller;

import android.app.Application;

import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.vo.Channel;
import com.mobile.pt.po.PTUser;
import com.mobile.pt.utils.PT_LoginUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.EnumUtil;

/**
 * PT builds: logs a platform channel's device on through the platform with the saved user.
 */
public class PT_LogonController {

	private static PT_LogonController instance;

	public static PT_LogonController getInstance() {
		if (instance == null) {
			instance = new PT_LogonController();
		}
		return instance;
	}

	/** Returns the logon fd, or -1 without a saved user or a channel host. */
	public int logonDeviceForVideo(Application application, Channel channel) {
		PTUser ptUser = PT_LoginUtils.getUserInfo(application);
		if (ptUser == null || channel == null || channel.getHost() == null) {
			return -1;
		}
		LogonHostInfo logonInfo = new LogonHostInfo();
		logonInfo.type = EnumUtil.ConnType.PLATFORM.getValue();
		logonInfo.username = String.valueOf(ptUser.getUserName());
		logonInfo.password = String.valueOf(ptUser.getPassword());
		logonInfo.proxy_ip = String.valueOf(ptUser.getPtIp());
		logonInfo.host_id = channel.getHost().getStrId();
		return BusinessController.getInstance().sdkLogonHostByType(channel.getHost().getStrId(),
				EnumUtil.ConnType.PLATFORM.getValue(), 0, logonInfo);
	}
}
