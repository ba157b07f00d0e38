/*
 * Stand-in for the native LAN search library (libNetAdmin, JNI class com.mobile.jni.NetAdminJNIAPI):
 * SeekServers reports every device of the world file (StandInWorld) that is on the LAN to the
 * notify object's FindServerNotifyFun, from the SDK's worker thread; ChangeIP changes a device's
 * address by its MAC.
 */
package com.mobile.jni;

import com.mobile.jni.StandInWorld.Device;

import java.lang.reflect.Method;

public class NetAdminJNIAPI {

	private static NetAdminJNIAPI instance = null;

	private Object notify;

	public static synchronized NetAdminJNIAPI GetInstance() {
		if (instance == null) {
			instance = new NetAdminJNIAPI();
		}
		return instance;
	}

	public int NetAdmin_Startup() {
		return 0;
	}

	public int NetAdmin_Closeup() {
		notify = null;
		return 0;
	}

	public int NetAdmin_SetNotify(Object notify) {
		this.notify = notify;
		return 0;
	}

	/** Devices with an ip answer unless "lan" is false; the factory id is "ID" + product id. */
	public int NetAdmin_SeekServers() {
		final Object target = notify;
		if (target == null) {
			return -1;
		}
		BusinessJNIAPI.GetInstance().later(() -> {
			try {
				Method m = target.getClass().getDeclaredMethod("FindServerNotifyFun", String.class, String.class,
						String.class, String.class, String.class, int.class, int.class, int.class, int.class, int.class,
						int.class, String.class, String.class, String.class);
				m.setAccessible(true);
				for (Device d : BusinessJNIAPI.GetInstance().world().devices) {
					if (!d.json.optBoolean("lan", d.json.has("ip"))) {
						continue;
					}
					m.invoke(target, d.json.optString("ip"), d.json.optString("mac"), d.json.optString("mask", "255.255.255.0"),
							d.json.optString("gateway"), d.json.optString("dns"), d.channels().length(),
							d.json.optInt("port", 3000), 0, d.json.optInt("lanType", 4), d.json.optInt("httpPort", 80),
							d.json.optInt("devType"), "ID" + d.productId(), d.version().optString("version"),
							d.version().optString("ie_version"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, 200);
		return 0;
	}

	public int NetAdmin_ChangeIP(String mac, String ip, String mask, String gateway, String dns) {
		for (Device d : BusinessJNIAPI.GetInstance().world().devices) {
			if (mac != null && mac.equals(d.json.optString("mac"))) {
				StandInWorld.put(d.json, "ip", ip);
				StandInWorld.put(d.json, "mask", mask);
				StandInWorld.put(d.json, "gateway", gateway);
				StandInWorld.put(d.json, "dns", dns);
				return 0;
			}
		}
		return -1;
	}
}
