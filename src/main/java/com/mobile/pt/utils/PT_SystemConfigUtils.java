/*
 * Stores the incognito flag as boolean device_list_incognito in the private systemConfig
 * preferences and reads it back, with false as the default when it was never set.
 */
package com.mobile.pt.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PT_SystemConfigUtils {
    public static PT_SystemConfigUtils uniqueInstance = null;

    // true开启，飞行登录
    public static boolean getIncognito(Context context) {
        SharedPreferences spf = context.getSharedPreferences("systemConfig",
                Context.MODE_PRIVATE);
        return spf.getBoolean("device_list_incognito", false);
    }

    public static void setIncognito(Context context, boolean incognito) {
        SharedPreferences spf = context.getSharedPreferences(
                "systemConfig", Context.MODE_PRIVATE);
        // commit() writes synchronously, so a following getIncognito returns the new value.
        spf.edit().putBoolean("device_list_incognito", incognito).commit();
    }
}
