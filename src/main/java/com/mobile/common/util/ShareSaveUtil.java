/*
 * Caches a JSONArray as its string form under a caller-chosen preferences file and key. A reader
 * rebuilds the array from the returned string, for example with new JSONArray(text).
 */
package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * 分享到广场的类型缓存
 */
public class ShareSaveUtil {

    public static void saveShareTypeDataForSharedPreferences(Context context, JSONArray data, String name, String key) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a read right after returns this value.
        pref.edit().putString(key, data.toString()).commit();
    }

    /**
     * "" until something is saved
     */
    public static String getShareTypeDataForSharedPreferences(Context context, String name, String key) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }
}
