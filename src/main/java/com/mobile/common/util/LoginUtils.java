/*
 * Keeps the logged-in User as one JSON string in private preferences and reads it back with the
 * same Gson instance, so only fields that survive a Gson round trip come back.
 */
package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.common.po.User;

/**
 * 当前登录的账号, as Gson in prefs "login"/"user"
 */
public class LoginUtils {
    private static Gson gson = new Gson();

    /**
     * null until saveUserInfo has run
     */
    public static User getUserInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return gson.fromJson(pref.getString("user", ""), User.class);
    }

    public static void saveUserInfo(Context context, User user) {
        SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // commit() writes synchronously, so a getUserInfo call right after this one already sees
        // the new user.
        pref.edit().putString("user", gson.toJson(user)).commit();
    }
}
