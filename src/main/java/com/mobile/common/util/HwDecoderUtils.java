/*
 * Stores the chosen decoder type as an int in the private preference file "decoder" under the key
 * "decoder_type".
 */
package com.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 解码方式: 0 hardware, 1 software (the default)
 */
public class HwDecoderUtils {

    public static int getCurrentDecoderType(Context context) {
        SharedPreferences pref = context.getSharedPreferences("decoder", Context.MODE_PRIVATE);
        // Gives 1 when no type has been saved yet.
        return pref.getInt("decoder_type", 1);
    }

    public static void setCurrentDecoderType(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences("decoder", Context.MODE_PRIVATE);
        // commit writes before returning, so the next getCurrentDecoderType sees the new type. Any
        // int is stored without checking.
        pref.edit().putInt("decoder_type", type).commit();
    }
}
