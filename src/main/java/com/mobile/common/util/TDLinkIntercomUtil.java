/*
 * Reads and writes one boolean under "intercom_type" in the "intercom" preferences. The setter
 * commits synchronously, so a get right after sees the new value.
 */
package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 智能摄像机对讲方式开关, false until set
 */
public class TDLinkIntercomUtil {

    public static boolean getIntercomType(Context context) {
        SharedPreferences pref = context.getSharedPreferences("intercom", Context.MODE_PRIVATE);
        return pref.getBoolean("intercom_type", false);
    }

    public static void setIntercomType(Context context, boolean type) {
        SharedPreferences pref = context.getSharedPreferences("intercom", Context.MODE_PRIVATE);
        pref.edit().putBoolean("intercom_type", type).commit();
    }
}
