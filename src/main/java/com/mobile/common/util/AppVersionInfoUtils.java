/*
 * Persists an AppVersionInfo as Gson JSON in the "app_version" preferences and, separately, a
 * screen count in "screen_num"; each getter reads what its matching saver wrote.
 */
package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.mainframe.version.AppVersionInfo;

public class AppVersionInfoUtils {
    private static Gson gson = new Gson();

    public static AppVersionInfo getAppVersionInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("app_version",Context.MODE_PRIVATE);
        // Before any save the stored string is empty, and Gson returns null for empty input, so
        // callers receive null.
        return gson.fromJson(pref.getString("app_version_info", ""), AppVersionInfo.class);
    }

    public static void saveAppVersionInfo(Context context, AppVersionInfo appVersionInfo) {
        SharedPreferences pref = context.getSharedPreferences("app_version",Context.MODE_PRIVATE);
        // apply() updates memory at once and writes to disk in the background.
        pref.edit().putString("app_version_info", gson.toJson(appVersionInfo)).apply();

    }

    public static void saveScreenNum(Context context, int screenNum){
        SharedPreferences pref = context.getSharedPreferences("screen_num",Context.MODE_PRIVATE);

        pref.edit().putInt("screen_num", screenNum).apply();
    }

    public static int getScreenNum(Context context){
        SharedPreferences pref = context.getSharedPreferences("screen_num",Context.MODE_PRIVATE);
        // Returns 4 until saveScreenNum has stored a value.
        return pref.getInt("screen_num", 4 );
    }

}
