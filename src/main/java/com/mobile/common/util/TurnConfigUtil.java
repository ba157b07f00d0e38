/*
 * The key names both the preferences file and the entry in it, so each config lives in its own
 * file. The getter returns Object, so callers cast it to TurnConfig.
 */
package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.common.po.TurnConfig;

/**
 * 穿透配置项的本地保存, as Gson in prefs named by key
 */
public class TurnConfigUtil {
    private static Gson gson = new Gson();

    /**
     * null when nothing was saved
     */
    public static Object getTurnConfigInfoFromLocal(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return gson.fromJson(pref.getString(key, ""), TurnConfig.class);
    }

    public static void saveTurnConfigInfoToLocal(Context context, String key, TurnConfig turnConfig) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a read with the same key right after returns this
        // config.
        pref.edit().putString(key, gson.toJson(turnConfig)).commit();
    }
}
