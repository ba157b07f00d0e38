/*
 * Thin wrappers over android.util.Log: the one-argument forms log under the shared EasyLive tag,
 * and the two-argument forms log under the caller's tag.
 */
package com.mobile.common.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {
    private static final String TAG = "EasyLive";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
