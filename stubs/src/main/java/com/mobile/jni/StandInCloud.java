/*
 * Stand-in for the cloud services the native SDK signs in to: accounts with their backed-up
 * hosts, SMS identify codes, the latest app version, the maintenance notice, the turn server,
 * firmware versions and feedback. Starts from the world file's "accounts", "app", "maintenance",
 * "turn" and "firmware"; changes live in memory. An SMS is not sent: the code is kept in the
 * outbox, which tests read with lastSms(phone); the last feedback is read with lastFeedback().
 */
package com.mobile.jni;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StandInCloud {

	private static final Map<String, String> outbox = new HashMap<String, String>();

	/** The last identify code "sent" to this phone, or null. */
	public static synchronized String lastSms(String phone) {
		return outbox.get(phone);
	}

	private static JSONObject lastFeedback;

	/** The last feedback received {content, contact, system, module} as sent, or null. */
	public static synchronized JSONObject lastFeedback() {
		return lastFeedback;
	}

	private final JSONObject world;
	private final JSONArray accounts;
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Map<String, Integer> smsCount = new HashMap<String, Integer>();
	final JSONArray feedback = new JSONArray();

	StandInCloud(JSONObject world) {
		this.world = world;
		JSONArray a = world.optJSONArray("accounts");
		accounts = a == null ? new JSONArray() : a;
	}

	static String reply(int ret, Object content) {
		JSONObject o = new JSONObject();
		StandInWorld.put(o, "ret", ret);
		if (content != null) {
			StandInWorld.put(o, "content", content);
		}
		return o.toString();
	}

	JSONObject account(String phoneOrUser) {
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.optJSONObject(i);
			if (phoneOrUser.equals(a.optString("phone")) || phoneOrUser.equals(a.optString("user"))) {
				return a;
			}
		}
		return null;
	}

	/** The account when the password matches, else null. */
	JSONObject signIn(String user, String password) {
		JSONObject a = account(user);
		return a != null && a.optString("password").equals(password) ? a : null;
	}

	synchronized String turnConfig() {
		JSONObject t = world.optJSONObject("turn");
		return t == null ? reply(-1, null) : reply(0, t);
	}

	synchronized String maintenance() {
		JSONObject m = world.optJSONObject("maintenance");
		return m != null ? m.toString() : "{\"status\":0,\"title\":\"\",\"info\":\"\"}";
	}

	synchronized String latestVersion() {
		JSONObject app = world.optJSONObject("app");
		return reply(0, app == null ? "null" : app.toString());
	}

	synchronized String downloadUrl(String webServer) {
		JSONObject app = world.optJSONObject("app");
		return reply(0, app != null && app.has("downloadUrl") ? app.optString("downloadUrl") : webServer + "/wsp2p/download/download.jsp");
	}

	synchronized String addFeedback(String content, String contact, String system, String module) {
		try {
			JSONObject f = new JSONObject().put("content", content).put("contact", contact).put("system", system).put("module", module);
			feedback.put(f);
			synchronized (StandInCloud.class) {
				lastFeedback = f;
			}
		} catch (Exception e) {
			return reply(-1, null);
		}
		return reply(0, null);
	}

	/** Sends a new 6-digit code; at most 5 a phone (-20 beyond). */
	synchronized String identifyCode(String phone) {
		int count = smsCount.containsKey(phone) ? smsCount.get(phone) : 0;
		if (count >= 5) {
			return reply(-20, null);
		}
		smsCount.put(phone, count + 1);
		String code = String.format("%06d", new Random().nextInt(1000000));
		String id = Long.toHexString(new Random().nextLong());
		codes.put(phone, new String[] {id, code});
		synchronized (StandInCloud.class) {
			outbox.put(phone, code);
		}
		JSONObject content = new JSONObject();
		StandInWorld.put(content, "SIdentidyCode", id);
		return reply(0, content);
	}

	/** type 0 clears the phone's cloud hosts, 1 backs up data (a URL-encoded JSON list), 2 restores. */
	synchronized String synchronize(String phone, String codeId, String code, int type, String data) {
		String[] sent = codes.get(phone);
		if (sent == null || !sent[0].equals(codeId) || !sent[1].equals(code)) {
			return reply(-21, null);
		}
		try {
			JSONObject a = account(phone);
			if (a == null) {
				a = new JSONObject().put("phone", phone).put("hosts", new JSONArray());
				accounts.put(a);
			}
			if (type == 0) {
				a.put("hosts", new JSONArray());
			} else if (type == 1) {
				String list = URLDecoder.decode(data, "utf-8");
				a.put("hosts", "".equals(list) ? new JSONArray() : new JSONArray(list));
			} else if (type == 2) {
				JSONArray hosts = a.optJSONArray("hosts");
				return reply(0, new JSONObject().put("hostList", hosts == null ? new JSONArray() : hosts));
			}
			return reply(0, null);
		} catch (Exception e) {
			return reply(-1, null);
		}
	}

	/** Firmware newer than the one given for the same web (wg) type: {update:1, …that firmware}. */
	synchronized String haveNewVersion(int wgType, String wgVersion) {
		JSONArray list = world.optJSONArray("firmware");
		try {
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject f = list.optJSONObject(i);
				if (f.optInt("wg_type") == wgType && f.optString("wg_version").compareTo(wgVersion == null ? "" : wgVersion) > 0) {
					return reply(0, new JSONObject(f.toString()).put("update", 1));
				}
			}
			return reply(0, new JSONObject().put("update", 0));
		} catch (Exception e) {
			return reply(-1, null);
		}
	}

	synchronized String platformLogin(String user, String password) {
		JSONObject a = signIn(user, password);
		if (a == null) {
			return reply(-1, null);
		}
		try {
			JSONObject o = new JSONObject(reply(0, a.optString("userId", user)));
			if (a.has("platformId")) {
				o.put("platformId", a.optString("platformId"));
			}
			return o.toString();
		} catch (Exception e) {
			return reply(-1, null);
		}
	}

	/** A host of the signed-in account by product id. */
	synchronized String platformItem(String userId, String itemId) {
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.optJSONObject(i);
			JSONArray hosts = a.optJSONArray("hosts");
			if (!userId.equals(a.optString("userId", a.optString("phone"))) || hosts == null) {
				continue;
			}
			for (int j = 0; j < hosts.length(); j++) {
				if (itemId.equals(hosts.optJSONObject(j).optString("productId"))) {
					return reply(0, hosts.optJSONObject(j));
				}
			}
		}
		return reply(-1, null);
	}
}
