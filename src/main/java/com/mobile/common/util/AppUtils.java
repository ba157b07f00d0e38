/*
 * Reads the app's version name from the package manager. It also stores and reads a SIP id in the
 * private preference file "sip" under the key "sip_id".
 */
package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 当前应用的版本名称, null if the package cannot be read
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks the package manager for the basic package info only, which is enough to
            // read versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存的SIP id, "" until setSipId has run
     */
    public static String getSipId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("sip", Context.MODE_PRIVATE);
        return pref.getString("sip_id", "");
    }

    public static void setSipId(Context context, String sipId) {
        SharedPreferences pref = context.getSharedPreferences("sip", Context.MODE_PRIVATE);
        // commit writes to disk before returning and blocks the caller. getSipId reads the same
        // file name and key, so the two methods must stay in step.
        pref.edit().putString("sip_id", sipId).commit();
    }
}
