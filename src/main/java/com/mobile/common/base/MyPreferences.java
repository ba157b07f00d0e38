/*
 * Stores one boolean per screen class name in the private "guide" preferences file; setIsGuided
 * writes true and activityIsGuided reads it back, giving false for names never written.
 */
package com.mobile.common.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which screens have shown their guide pages, by class name.
 */
public class MyPreferences {
	private static final String GUIDE = "guide";

	public static boolean activityIsGuided(Context context, String className) {
		SharedPreferences preferences = context.getSharedPreferences(GUIDE, Context.MODE_PRIVATE);
		return preferences.getBoolean(className, false);
	}

	public static void setIsGuided(Context context, String className) {
		SharedPreferences preferences = context.getSharedPreferences(GUIDE, Context.MODE_PRIVATE);
		// apply writes to disk in the background, but the new value is visible to activityIsGuided
		// at once.
		preferences.edit().putBoolean(className, true).apply();
	}
}
