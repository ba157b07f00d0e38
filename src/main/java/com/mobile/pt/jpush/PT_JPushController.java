package com.mobile.pt.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * PT builds: turns alarm push on when a platform user (platformId, userId) logs in and off at
 * log-out.
 */
public class PT_JPushController {

	private static PT_JPushController instance;
	private Context context;

	private PT_JPushController(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PT_JPushController getInstance(Context context) {
		if (instance == null) {
			instance = new PT_JPushController(context);
		}
		return instance;
	}

	public void registerJPush(String platformId, String userId) {
		JPushInterface.resumePush(context);
	}

	public void unregisterJPush() {
		JPushInterface.stopPush(context);
	}
}
