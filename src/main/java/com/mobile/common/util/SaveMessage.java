/*
 * Stores one string under "message" in private preferences; each save replaces the last and is
 * written synchronously by commit().
 */
package com.mobile.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存一条标记信息
 */
public class SaveMessage {
    private SharedPreferences pref;

    public SaveMessage(Activity activity) {
        pref = activity.getSharedPreferences("save_message", Context.MODE_PRIVATE);
    }

    public void saveMsg(String msg) {
        pref.edit().putString("message", msg).commit();
    }
}
