/*
 * Saves the logged-in user as Gson JSON under key user_info in the private preferences file
 * user_login and reads it back with the same key.
 */
package com.mobile.pt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.pt.po.PTUser;

public class PT_LoginUtils {
    private static Gson gson = new Gson();

    public static PTUser getUserInfo(Context context) {
        SharedPreferences userInfo = context.getSharedPreferences("user_login", Context.MODE_PRIVATE);
        String str = userInfo.getString("user_info", "");
        return gson.fromJson(str, PTUser.class);
    }

    public static void saveUserInfo(Context context, PTUser user) {
        SharedPreferences shared = context.getSharedPreferences("user_login", Context.MODE_PRIVATE);
        // commit() writes synchronously, so a getUserInfo right after this call sees the new
        // value.
        shared.edit().putString("user_info", gson.toJson(user)).commit();
    }
}
