/*
 * Reads and writes one boolean flag in the private "appInnerNet" preferences file; the getter
 * returns false until the setter has stored a value.
 */
package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 设置当前App的网络是否为内部网络
 *
 */

public class AppTestInnerNetUtil {
    /**
     * 获取当前App工作的网络状态
     */
    public static boolean getAppInnerNetState(Context context){
        SharedPreferences pref = context.getSharedPreferences("appInnerNet",Context.MODE_PRIVATE);
        return pref.getBoolean("appInnerNet_state",false);
    }

    /**
     * 设置当前App的网络状态
     */
    public static void setAppTestInnerNet(Context context, boolean state){
        SharedPreferences pref = context.getSharedPreferences("appInnerNet", Context.MODE_PRIVATE);
        // commit() writes to storage synchronously on the calling thread.
        pref.edit().putBoolean("appInnerNet_state", state).commit();
    }
}
