/*
 * Stand-in for the recorders and cameras the native SDK talks to. They are read from the JSON
 * "world" file named by the system property standin.world (no property: no device answers).
 * A device keeps its state (config, users, lock) in memory for the life of the process.
 *
 * World schema (every key optional unless marked):
 * {
 *   "devices": [{
 *     "productId": "1000000000000000000001", P2P id (required for P2P logon, alarms, LAN search)
 *     "ip": "192.168.1.64", "domain": "cam.example", "port": 3000,  reached by address for DDNS logon
 *     "mac": "00:11:22:33:44:55", "mask", "gateway", "dns", "lanType": 4 (4 or 12), "httpPort": 80,
 *     "lan": true,           answers the LAN search (default: has an ip)
 *     "online": true,        false: every logon fails (event 4)
 *     "devType": 0,          product_type / devTypeId (Enum.DevType value)
 *     "lightEnable": 0, "alarmInCount": 0, "lockAfter": 5 (wrong passwords before the lock),
 *     "ability": "1:1:1:1:0:0:1:1:1",  ability string (see LogonController.getChannelAuth)
 *     "users": [{"name": "admin", "password": "1111", "auth": 4,
 *                "rights": {"rmtRealplayAuth": [1,1], "rmtHardplayAuth": [1,1], "rmtPtzcontrolAuth": [1,0]}}],
 *     "channels": [{"num": 1, "caption": "Door", "signal": true, "online": true}],  online false: live play fails (14),
 *                            "stall": true: it plays but sends no frames (a recording keeps the bare header)
 *     "maxLinks": 4,         streams the device serves at once (more: event 22)
 *     "ptzHeldBy": 2,        level of another user holding PTZ: lower-level commands get event 44
 *     "version": {"devtype": 1, "version": "V1.0", "ietype": 1, "ie_version": "V1.0", "wgtype": 1,
 *                 "wg_version": "V3.1.20170301", "uitype": 1, "ui_version": "V1.0"},
 *     "config": {"<cmd>": {...}, "<cmd>/<channel>": {...}}  the device's answer per get command id
 *                (content of the reply, e.g. "18": {"enable": 1}, "2": {"enabled": 1}); also
 *                "alertChannelList", "alertChannelConfig/<ch>", "audioChannelList", "audioRecordings";
 *                "guard": [0,1] alert guard per channel (set 62, read 63); a disk of "58" with
 *                "formatFails": true fails to format; "7": device time {"year", "month", "day", "hour", "minute",
 *                "second"} (set 6); "16": network {"ip", "port", "http_port"}; "40": all alarm enables
 *                {"alarm_enable": [per channel], "alarmin_enable": [per alarm input]} (set 1 on a channel, set 3)
 *     "alarms": [{"id": "a1", "channel": 0, "type": 11, "typeName": "Motion", "time": "yyyy-MM-dd HH:mm:ss",
 *                 "description": "", "picture": true, "preRecordTime": 5, "postRecordTime": 10}],
 *     "recordings": [{"channel": 0, "start": "yyyy-MM-dd HH:mm:ss", "end": "yyyy-MM-dd HH:mm:ss"}]
 *   }],
 *   "firmware": [{"wg_type": 1, "kernel_type": 1, "kernel_version": "V1.1", "wg_version": "V3.2.20180101",
 *                 "ie_type": 1, "ie_version": "V1.0", "ui_type": 1, "ui_version": "V1.0", "wg_description": "...",
 *                 "updateInfo": {"title", "deviceName", "newVersion", "updateInfoTitle", "updateInfo"}  pushed with
 *                 the notice: the app opens its device update dialog}],
 *   "accounts": [{"phone": "13800000000", "password": "pw", "userId": "u1",
 *                 "hosts": [{"productId", "userName", "password", "deviceName", "connectType", "smartIpcType", "param"}]}],
 *   "app": {"version": "9.0.0", "filePath": "http://127.0.0.1:.../app.apk", "param": "what is new",
 *           "downloadUrl": "http://127.0.0.1:.../download"},
 *   "maintenance": {"status": 0, "title": "", "info": ""},
 *   "turn": {"ip": "127.0.0.1", "usrname": "", "passwd": "", "realm": "", "port": 3478, "tls_port": 5349},
 *   "hwDecode": false,     the phone cannot decode in hardware: a live start asking for it gets event 53
 *   ...  anything the web service stand-in reads (WebServiceStandIn gets the whole world)
 * }
 */
package com.mobile.jni;

import com.google.gson.Gson;
import com.mobile.common.vo.Host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class StandInWorld {

	static class Device {
		final JSONObject json;
		final JSONObject config;
		int failures;
		int failReason;

		Device(JSONObject json) {
			this.json = json;
			JSONObject c = json.optJSONObject("config");
			config = c == null ? new JSONObject() : c;
		}

		String productId() {
			return json.optString("productId");
		}

		JSONArray channels() {
			JSONArray a = json.optJSONArray("channels");
			return a == null ? new JSONArray() : a;
		}

		JSONArray list(String key) {
			JSONArray a = json.optJSONArray(key);
			return a == null ? new JSONArray() : a;
		}

		JSONObject user(String name) {
			JSONArray users = list("users");
			for (int i = 0; i < users.length(); i++) {
				if (users.optJSONObject(i).optString("name").equals(name)) {
					return users.optJSONObject(i);
				}
			}
			return null;
		}

		JSONObject version() {
			JSONObject v = json.optJSONObject("version");
			if (v == null) {
				v = new JSONObject();
				put(json, "version", v);
			}
			return v;
		}
	}

	/** A logged-on session. */
	static class Session {
		Device device;
		String user;
		int connType;
		boolean logon;
	}

	final JSONObject json;
	final List<Device> devices = new ArrayList<Device>();

	StandInWorld(String path) {
		JSONObject w = new JSONObject();
		if (path != null && !"".equals(path)) {
			try {
				w = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException("standin.world: " + path, e);
			}
		}
		json = w;
		JSONArray list = w.optJSONArray("devices");
		for (int i = 0; list != null && i < list.length(); i++) {
			devices.add(new Device(list.optJSONObject(i)));
		}
	}

	static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	Device byProductId(String productId) {
		for (Device d : devices) {
			if (productId != null && !"".equals(productId) && productId.equals(d.productId())) {
				return d;
			}
		}
		return null;
	}

	Device byAddress(String address, int port) {
		for (Device d : devices) {
			boolean sameAddress = address != null && !"".equals(address)
					&& (address.equals(d.json.optString("ip")) || address.equals(d.json.optString("domain")));
			if (sameAddress && port == d.json.optInt("port")) {
				return d;
			}
		}
		return null;
	}

	/** The device behind a stored host: P2P by product id, otherwise by address and port. */
	Device forHost(Host host) {
		if (host == null) {
			return null;
		}
		Device d = host.getiConnType() == 0 ? byProductId(host.getStrProductId()) : byAddress(host.getAddress(), host.getiPort());
		return d != null ? d : byProductId(host.getStrProductId());
	}

	/** 0 ok, 2 wrong user or password, 4 locked; the device counts wrong passwords. */
	int checkUser(Device d, String name, String password) {
		int lockAfter = d.json.optInt("lockAfter", 5);
		if (d.failures >= lockAfter) {
			d.failReason = 4;
			return 4;
		}
		JSONObject u = d.user(name);
		if (u != null && u.optString("password").equals(password)) {
			d.failures = 0;
			d.failReason = 0;
			return 0;
		}
		d.failures++;
		d.failReason = d.failures >= lockAfter ? 4 : 2;
		return d.failReason;
	}

	// ---- config state, one JSON object per command id (and channel) ----

	/** Set command id → the get command whose answer it changes. */
	private static final int[][] SET_TO_GET = {{1, 2}, {17, 18}, {60, 61}, {34, 33}, {45, 46}, {29, 48}, {6, 7}};

	/** Get command, field name as set, key in the get answer: where the device names them apart. */
	private static final String[][] RENAME = {{"2", "enable", "enabled"}, {"48", "iVideoBrightness", "brightness"},
			{"48", "iVideoChroma", "chroma"}, {"48", "iVideoConrtas", "contrast"}, {"48", "iVideoSaturability", "saturability"}};

	/** The device's answer to a get command, or null when it has none. */
	JSONObject state(Session s, int cmd, int channel) throws Exception {
		Device d = s.device;
		JSONArray ch = d.channels();
		JSONObject o = new JSONObject();
		switch (cmd) {
		case 9: // channel caption, 1-based channel
			JSONObject c = ch.optJSONObject(channel - 1);
			return c == null ? null : o.put("captionByte", c.optString("caption", "Channel" + channel));
		case 15: // channel count
			return o.put("num", ch.length());
		case 30: { // channel states
			JSONArray states = new JSONArray();
			for (int i = 0; i < ch.length(); i++) {
				states.put(ch.optJSONObject(i).optBoolean("signal", true) ? 1 : 0);
			}
			return o.put("chnState", states);
		}
		case 49: // alarm input count
			return o.put("portNum", d.json.optInt("alarmInCount"));
		case 50: { // the session user's rights per channel
			JSONObject u = d.user(s.user);
			JSONObject rights = u == null ? null : u.optJSONObject("rights");
			if (rights != null) {
				return rights;
			}
			JSONArray all = new JSONArray();
			for (int i = 0; i < ch.length(); i++) {
				all.put(1);
			}
			return o.put("rmtRealplayAuth", all).put("rmtHardplayAuth", all).put("rmtPtzcontrolAuth", all);
		}
		case 36: { // users
			JSONArray users = new JSONArray();
			JSONArray list = d.list("users");
			for (int i = 0; i < list.length(); i++) {
				JSONObject u = list.optJSONObject(i);
				users.put(new JSONObject().put("name", u.optString("name")).put("password", u.optString("password"))
						.put("auth", u.optInt("auth", 4)));
			}
			return o.put("UserInfo", users);
		}
		case 12: // version
			return d.version();
		case 59: // why the last logon failed
			return o.put("login_failed_reason", d.failReason);
		case 64: { // audio of channels chnStart.. (1-based), set in the request
			JSONArray audio = new JSONArray();
			for (int i = 0; i < ch.length(); i++) {
				audio.put(new JSONObject().put("ch_no", i + 1).put("bits_per_sample", 16).put("achannels", 1)
						.put("samples_per_sec", 8000));
			}
			return o.put("audiolist", audio);
		}
		default:
			JSONObject v = d.config.optJSONObject(cmd + "/" + channel);
			return v != null ? v : d.config.optJSONObject(String.valueOf(cmd));
		}
	}

	/** Alert guard states (cmd 63) of the channels asked in chn_list (1-based); 0 for a channel never set. */
	JSONObject guard(Session s, JSONObject asked) throws Exception {
		JSONArray guard = s.device.config.optJSONArray("guard");
		JSONArray chn = asked.optJSONArray("chn_list");
		JSONArray states = new JSONArray();
		for (int i = 0; chn != null && i < chn.length(); i++) {
			states.put(guard == null ? 0 : guard.optInt(chn.getInt(i) - 1));
		}
		return new JSONObject().put("statelist", states);
	}

	JSONObject state(Session s, String key) {
		return s.device.config.optJSONObject(key);
	}

	/** Keeps what a set command sent, under its own id and under the get command it changes. */
	void store(Session s, int cmd, int channel, JSONObject sent) throws Exception {
		Device d = s.device;
		merge(d.config, cmd + "/" + channel, sent);
		for (int[] pair : SET_TO_GET) {
			if (pair[0] == cmd && (cmd != 1 || channel == 0)) { // set 1 on a channel is that channel's alarm (below)
				String key = d.config.has(pair[1] + "/" + channel) ? pair[1] + "/" + channel : String.valueOf(pair[1]);
				JSONObject values = new JSONObject(sent.toString());
				for (String[] r : RENAME) {
					if (r[0].equals(String.valueOf(pair[1])) && values.has(r[1])) {
						values.put(r[2], values.remove(r[1]));
					}
				}
				merge(d.config, key, values);
			}
		}
		if (cmd == 62) { // alert guard on or off for channels chn (0-based)
			JSONArray guard = d.config.optJSONArray("guard");
			if (guard == null) {
				guard = new JSONArray();
				d.config.put("guard", guard);
			}
			JSONArray chn = sent.optJSONArray("chn");
			for (int i = 0; chn != null && i < sent.optInt("count") && i < chn.length(); i++) {
				guard.put(chn.getInt(i), sent.optInt("enable"));
			}
		} else if (cmd == 20 && sent.optInt("alarm_link_type") == 4) { // the alarm's sound link (read by 26)
			JSONObject ext = state(s, 26, channel);
			JSONArray links = ext == null ? null : ext.optJSONArray("LinkInfo");
			for (int i = 0; links != null && i < links.length(); i++) {
				if (links.getJSONObject(i).optInt("type") == 4) {
					links.getJSONObject(i).put("enable", sent.optInt("link_enable")).put("id", sent.optInt("edev_id"))
							.put("name", sent.optString("recording_name"));
				}
			}
		} else if (cmd == 35) { // user management: the users and passwords sent become the device's users
			JSONArray params = sent.optJSONArray("userManagementParamArray");
			for (int i = 0; params != null && i < params.length(); i++) {
				JSONObject p = params.optJSONObject(i);
				JSONObject u = d.user(p.optString("username"));
				if (u == null) {
					u = new JSONObject().put("name", p.optString("username"));
					d.json.put("users", d.list("users").put(u));
				}
				u.put("password", p.optString("password")).put("auth", p.optInt("auth"));
			}
		} else if ((cmd == 1 && channel > 0) || cmd == 3) { // a channel's alarm or an alarm input's enable, 1-based (answer of 40)
			JSONObject all = d.config.optJSONObject("40");
			if (all == null) {
				all = new JSONObject();
				d.config.put("40", all);
			}
			String key = cmd == 1 ? "alarm_enable" : "alarmin_enable";
			JSONArray list = all.optJSONArray(key);
			if (list == null) {
				list = new JSONArray();
				all.put(key, list);
			}
			list.put(channel - 1, sent.optInt("enable"));
		} else if (cmd == 8) { // channel caption, 1-based (read by 9 and the logon)
			JSONArray bytes = sent.optJSONArray("captionByte");
			byte[] caption = new byte[bytes == null ? 0 : bytes.length()];
			for (int i = 0; i < caption.length; i++) {
				caption[i] = (byte) bytes.getInt(i);
			}
			JSONObject c = d.channels().optJSONObject(channel - 1);
			if (c != null) {
				c.put("caption", new String(caption, StandardCharsets.UTF_8));
			}
		} else if (cmd == 66) { // alarm outputs: the ports sent take the state sent (answer of 65)
			JSONObject out = d.config.has("65/" + channel) ? d.config.optJSONObject("65/" + channel) : d.config.optJSONObject("65");
			JSONArray status = out == null ? null : out.optJSONArray("status");
			JSONArray list = sent.optJSONArray("list");
			for (int i = 0; status != null && list != null && i < list.length(); i++) {
				for (int j = 0; j < status.length(); j++) {
					if (status.optJSONObject(j).optInt("alarmoutchn") == list.optJSONObject(i).optInt("alarmPortChn")) {
						status.optJSONObject(j).put("stat", list.optJSONObject(i).optInt("stat"));
					}
				}
			}
		} else if (cmd == 13) { // firmware upgrade: the device now runs the version sent
			JSONObject v = d.version();
			v.put("version", sent.optString("version")).put("wg_version", sent.optString("wgVersion"))
					.put("ie_version", sent.optString("ieVersion")).put("ui_version", sent.optString("uiVersion"));
			d.config.put("14", new JSONObject().put("update", 1).put("percent", 100));
		}
	}

	static void merge(JSONObject config, String key, JSONObject values) throws Exception {
		JSONObject target = config.optJSONObject(key);
		if (target == null) {
			target = new JSONObject();
			config.put(key, target);
		}
		for (Iterator<String> i = values.keys(); i.hasNext(); ) {
			String k = i.next();
			target.put(k, values.get(k));
		}
	}

	// ---- filling the caller's PO object from a JSON answer ----

	private static String norm(String name) {
		return name.replace("_", "").toLowerCase();
	}

	/** Sets each field of po whose name matches a key (case and underscores ignored). */
	static void fill(Object po, JSONObject values) {
		Gson gson = StandInStore.GSON;
		for (Iterator<String> i = values.keys(); i.hasNext(); ) {
			String key = i.next();
			for (Class<?> c = po.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!norm(f.getName()).equals(norm(key)) || java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					try {
						f.setAccessible(true);
						Object v = values.get(key);
						if (f.getType() == byte[].class && v instanceof String) {
							f.set(po, ((String) v).getBytes(StandardCharsets.UTF_8));
						} else {
							f.set(po, gson.fromJson(v.toString(), f.getGenericType()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** The fields of a PO object as JSON. */
	static JSONObject toJson(Object po) {
		try {
			return po == null ? new JSONObject() : new JSONObject(StandInStore.GSON.toJson(po));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
