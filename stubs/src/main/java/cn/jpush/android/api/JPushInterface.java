// Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface): keeps the push state and tags
// in memory; nothing is sent anywhere. openAlarmNotification stands in for the push service
// delivering a device's alarm and the user opening its notification.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static boolean pushStopped = false;
	private static Set<String> tags = new LinkedHashSet<String>();
	// the screen the alarm pushes open (their intent), given the alarm id as "id"
	private static final String ALARM_MESSAGE_SCREEN = "com.mobile.device.push.MfrmPushMessageController";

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

	/**
	 * An alarm of the device with this product id, pushed and then opened from its notification.
	 * Nothing arrives while push is stopped or when the product id is not among the tags.
	 *
	 * @return whether a notification was there to open
	 */
	public static boolean openAlarmNotification(Context context, String productId, String alarmId) {
		synchronized (JPushInterface.class) {
			if (pushStopped || !tags.contains(productId)) {
				return false;
			}
		}
		context.startActivity(new Intent().setClassName(context, ALARM_MESSAGE_SCREEN).putExtra("id", alarmId)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}
