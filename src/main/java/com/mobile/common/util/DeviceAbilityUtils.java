package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备能力集: a ":"-separated list of 0/1 flags kept per product id in prefs "device_ability".
 * Slot 4 is P2P support, slot 5 SDK encryption (MD5 logon), slot 8 TCP.
 */
public class DeviceAbilityUtils {

    public static void saveDeviceAbility(Context context, String productId, String ability) {
        SharedPreferences pref = context.getSharedPreferences("device_ability", Context.MODE_PRIVATE);
        pref.edit().putString(productId, ability).commit();
    }

    public static void deleteAbility(Context context, String productId) {
        SharedPreferences pref = context.getSharedPreferences("device_ability", Context.MODE_PRIVATE);
        pref.edit().remove(productId).commit();
    }

    /**
     * Whether the saved ability of the device says it logs on with encryption.
     */
    public static boolean whetherNeedMd5(Context context, String productId) {
        SharedPreferences pref = context.getSharedPreferences("device_ability", Context.MODE_PRIVATE);
        int[] ability = getAbility(pref.getString(productId, ""));
        return ability.length > 5 && ability[5] == 1;
    }

    /**
     * "1:1:0" gives {1, 1, 0}; null or "" gives an empty array.
     */
    public static int[] getAbility(String ability) {
        if (ability == null || "".equals(ability.trim())) {
            return new int[0];
        }
        String[] items = ability.trim().split(":");
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Integer.parseInt(items[i].trim());
        }
        return result;
    }
}
