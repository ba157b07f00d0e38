/*
 * Writes error-level messages to Android's log, under the tag "wiget" unless the caller gives one.
 */
package com.mobile.wiget.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {
	private static final String TAG = "wiget";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
