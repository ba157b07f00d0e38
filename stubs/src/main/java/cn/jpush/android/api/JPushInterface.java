// Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface): keeps the push state, tags
// and alias in memory; nothing is sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static boolean pushStopped = false;
	private static Set<String> tags = new LinkedHashSet<String>();
	private static String alias = "";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static synchronized void stopPush(Context context) {
		pushStopped = true;
	}

	public static synchronized void resumePush(Context context) {
		pushStopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static synchronized void setTags(Context context, Set<String> newTags) {
		tags = new LinkedHashSet<String>(newTags);
	}

	public static synchronized Set<String> getTags() {
		return new LinkedHashSet<String>(tags);
	}

	public static synchronized void setAlias(Context context, String newAlias) {
		alias = newAlias;
	}

	public static synchronized String getAlias() {
		return alias;
	}
}
