/*
 * Stand-in for the local database inside the native business SDK: hosts with their channels,
 * favourite groups, record files (captures and recordings), the read and deleted marks of alarms,
 * the system config, saved Wi-Fi passwords and the turn config. Everything is one JSON document kept
 * in the file <db path given to init>.json and rewritten after every change.
 */
package com.mobile.jni;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.TurnConfig;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SystemConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StandInStore {

	/** A favourite group as stored: channels by id, with the caption given when added. */
	static class Group {
		String groupId;
		String groupName;
		int viewCount;
		List<String[]> channels = new ArrayList<String[]>();
	}

	static class Data {
		int nextId = 1;
		List<Host> hosts = new ArrayList<Host>();
		List<Group> groups = new ArrayList<Group>();
		List<RecodeFile> records = new ArrayList<RecodeFile>();
		Set<String> readAlarms = new HashSet<String>();
		Set<String> deletedAlarms = new HashSet<String>();
		SystemConfig systemConfig;
		TurnConfig turnConfig;
		Map<String, String> wifi = new HashMap<String, String>();
	}

	/** Channels point back to their host; that link is rebuilt on reading, never written. */
	static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getDeclaringClass() == Channel.class && f.getDeclaredClass() == Host.class;
		}
		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).create();

	private final File file;
	private Data data;

	StandInStore(String dbPath) {
		file = new File(dbPath + ".json");
		try {
			data = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Data.class);
		} catch (Exception e) {
			data = null;
		}
		if (data == null) {
			data = new Data();
		}
		if (data.systemConfig == null) {
			// download_picture and alarm_push on, 1 capture a click, 500 MB kept free
			data.systemConfig = GSON.fromJson("{\"disk_reserved_space\":500,\"screenshots_number\":1,\"alarm_push\":1,\"split_snap\":0,\"download_picture\":1}", SystemConfig.class);
		}
	}

	/** false when the file could not be written */
	synchronized boolean save() {
		try {
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			Files.write(file.toPath(), GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	static <T> T copy(T o, Class<T> c) {
		return o == null ? null : GSON.fromJson(GSON.toJson(o), c);
	}

	/** Sets a field by name, whatever its access; for data classes that have no setter. */
	static void setField(Object o, String name, Object value) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(o, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Ids of 8 digits: callers take the last 4 characters of a host id (share user name). */
	synchronized String newId() {
		return String.format("%08d", data.nextId++);
	}

	// ---- hosts and channels ----

	private static Host linked(Host h) {
		for (Channel c : h.getChannels()) {
			c.setHost(h);
		}
		return h;
	}

	synchronized List<Host> getAllHosts() {
		List<Host> list = new ArrayList<Host>();
		for (Host h : data.hosts) {
			list.add(linked(copy(h, Host.class)));
		}
		return list;
	}

	private Host find(String hostId) {
		for (Host h : data.hosts) {
			if (h.getStrId() != null && h.getStrId().equals(hostId)) {
				return h;
			}
		}
		return null;
	}

	synchronized Host getHostById(String hostId) {
		Host h = find(hostId);
		return h == null ? null : linked(copy(h, Host.class));
	}

	/** 0, or -30 (caption taken), -31 (address and port taken), -32 (product id taken). */
	private int conflict(Host host, String exceptId) {
		for (Host h : data.hosts) {
			if (h.getStrId().equals(exceptId)) {
				continue;
			}
			if (h.getStrCaption() != null && h.getStrCaption().equals(host.getStrCaption())) {
				return -30;
			}
			if (host.getiConnType() == 0 && h.getiConnType() == 0 && host.getStrProductId() != null
					&& host.getStrProductId().equals(h.getStrProductId())) {
				return -32;
			}
			if (host.getiConnType() == 1 && h.getiConnType() == 1 && host.getAddress() != null
					&& host.getAddress().equals(h.getAddress()) && host.getiPort() == h.getiPort()) {
				return -31;
			}
		}
		return 0;
	}

	/** A text column the caller left unset reads back empty, never null. */
	private static Host filled(Host h) {
		try {
			for (Field f : Host.class.getDeclaredFields()) {
				f.setAccessible(true);
				if (f.getType() == String.class && f.get(h) == null) {
					f.set(h, "");
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return h;
	}

	synchronized int addHost(Host host) {
		int ret = conflict(host, "");
		if (ret != 0) {
			return ret;
		}
		Host h = copy(host, Host.class);
		if (h.getStrId() == null || "".equals(h.getStrId())) {
			h.setStrId(newId());
			host.setStrId(h.getStrId());
		}
		data.hosts.add(filled(h));
		save();
		return 0;
	}

	/** Replaces the stored host; channels are kept when the new one has none. */
	synchronized int modifyHost(Host host) {
		Host old = find(host.getStrId());
		if (old == null) {
			return -1;
		}
		int ret = conflict(host, host.getStrId());
		if (ret != 0) {
			return ret;
		}
		Host h = copy(host, Host.class);
		if (h.getChannels() == null || h.getChannels().isEmpty()) {
			h.setChannels(old.getChannels());
		}
		data.hosts.set(data.hosts.indexOf(old), filled(h));
		save();
		return 0;
	}

	synchronized int deleteHost(String hostId) {
		Host h = find(hostId);
		if (h == null) {
			return -1;
		}
		data.hosts.remove(h);
		save();
		return 0;
	}

	synchronized int addChannels(String hostId, Channel[] channels) {
		Host h = find(hostId);
		if (h == null) {
			return -1;
		}
		List<Channel> list = new ArrayList<Channel>();
		for (Channel c : channels) {
			if (c != null) {
				list.add(copy(c, Channel.class));
			}
		}
		// a partial array (names read for some channels only) updates just those channels
		List<Channel> merged = new ArrayList<Channel>(h.getChannels());
		for (Channel c : list) {
			boolean found = false;
			for (int i = 0; i < merged.size(); i++) {
				if (merged.get(i).getStrId().equals(c.getStrId())) {
					merged.set(i, c);
					found = true;
				}
			}
			if (!found) {
				merged.add(c);
			}
		}
		if (list.size() == channels.length) {
			merged = list;
		}
		h.setChannels(merged);
		h.setiChannelCount(merged.size());
		save();
		return 0;
	}

	synchronized Channel getChannel(String hostId, String channelId) {
		Host h = getHostById(hostId);
		if (h != null) {
			for (Channel c : h.getChannels()) {
				if (c.getStrId().equals(channelId)) {
					return c;
				}
			}
		}
		return null;
	}

	// ---- favourite groups ----

	private FavouriteGroup toFavourite(Group g) {
		FavouriteGroup f = new FavouriteGroup();
		setField(f, "groupId", g.groupId);
		setField(f, "groupName", g.groupName);
		List<Channel> channels = new ArrayList<Channel>();
		for (String[] idCaption : g.channels) {
			Channel c = null;
			for (Host h : data.hosts) {
				for (Channel hc : h.getChannels()) {
					if (hc.getStrId().equals(idCaption[0])) {
						c = copy(hc, Channel.class);
						c.setHost(linked(copy(h, Host.class)));
					}
				}
			}
			if (c == null) {
				// a channel of no stored host (platform builds) keeps the id and caption given
				c = new Channel();
				c.setStrId(idCaption[0]);
				c.setStrCaption(idCaption[1]);
			}
			channels.add(c);
		}
		setField(f, "channels", channels);
		return f;
	}

	private Group group(String groupId) {
		for (Group g : data.groups) {
			if (g.groupId.equals(groupId)) {
				return g;
			}
		}
		return null;
	}

	synchronized List<FavouriteGroup> getAllGroups() {
		List<FavouriteGroup> list = new ArrayList<FavouriteGroup>();
		for (Group g : data.groups) {
			list.add(toFavourite(g));
		}
		return list;
	}

	synchronized FavouriteGroup getGroup(String groupId) {
		Group g = group(groupId);
		return g == null ? null : toFavourite(g);
	}

	/** 0, or -30 when the name is taken. */
	synchronized int addGroup(String name, int viewCount, List<String[]> channels) {
		for (Group g : data.groups) {
			if (g.groupName.equals(name)) {
				return -30;
			}
		}
		Group g = new Group();
		g.groupId = newId();
		g.groupName = name;
		g.viewCount = viewCount;
		g.channels.addAll(channels);
		data.groups.add(g);
		save();
		return 0;
	}

	synchronized int addGroupChannel(String groupId, String channelId, String caption) {
		Group g = group(groupId);
		if (g == null) {
			return -1;
		}
		for (String[] c : g.channels) {
			if (c[0].equals(channelId)) {
				return -30;
			}
		}
		g.channels.add(new String[] {channelId, caption});
		save();
		return 0;
	}

	synchronized int deleteGroupChannel(String groupId, String channelId) {
		Group g = group(groupId);
		if (g == null) {
			return -1;
		}
		for (String[] c : new ArrayList<String[]>(g.channels)) {
			if (c[0].equals(channelId)) {
				g.channels.remove(c);
			}
		}
		save();
		return 0;
	}

	synchronized int deleteGroup(String groupId) {
		Group g = group(groupId);
		if (g == null) {
			return -1;
		}
		data.groups.remove(g);
		save();
		return 0;
	}

	synchronized int renameGroup(String groupId, String name) {
		Group g = group(groupId);
		if (g == null) {
			return -1;
		}
		for (Group o : data.groups) {
			if (o != g && o.groupName.equals(name)) {
				return -30;
			}
		}
		g.groupName = name;
		save();
		return 0;
	}

	// ---- record files ----

	private static String date(Client_DVR_TIME t) {
		return String.format("%04d-%02d-%02d", t.year, t.month, t.day);
	}

	private static String time(Client_DVR_TIME t) {
		return String.format("%02d:%02d:%02d", t.hour, t.minute, t.second);
	}

	synchronized int addRecordFile(String caption, String path, Client_DVR_TIME start, Client_DVR_TIME end,
			int size, String channelId, int type, String image) {
		RecodeFile r = new RecodeFile();
		setField(r, "strId", String.valueOf(data.nextId++));
		setField(r, "strChannelId", channelId);
		r.setStrFileName(caption);
		setField(r, "strSavePath", path);
		r.setStrImage(image);
		r.setiFileType(type);
		setField(r, "strStartDate", date(start));
		setField(r, "strStartTime", time(start));
		setField(r, "strEndDate", date(end));
		setField(r, "strEndTime", time(end));
		data.records.add(r);
		save();
		return 0;
	}

	/** Newest first; hostIds: only files of those hosts' channels. */
	synchronized ArrayList<RecodeFile> getRecordFiles(String nameLike, String from, String to, String[] hostIds) {
		ArrayList<RecodeFile> list = new ArrayList<RecodeFile>();
		for (RecodeFile r : data.records) {
			String start = r.getStrStartDate() + " " + r.getStrStartTime();
			boolean ok = nameLike == null || r.getStrFileName().toLowerCase().contains(nameLike.toLowerCase());
			ok &= from == null || "".equals(from) || start.compareTo(from) >= 0;
			ok &= to == null || "".equals(to) || start.compareTo(to) <= 0;
			if (ok && hostIds != null && hostIds.length > 0) {
				ok = false;
				for (String id : hostIds) {
					Host h = find(id);
					for (int i = 0; h != null && i < h.getChannels().size(); i++) {
						ok |= h.getChannels().get(i).getStrId().equals(r.getStrChannelId());
					}
				}
			}
			if (ok) {
				list.add(0, copy(r, RecodeFile.class));
			}
		}
		return list;
	}

	synchronized int deleteRecordFile(String id, String path) {
		for (RecodeFile r : new ArrayList<RecodeFile>(data.records)) {
			if (r.getStrId().equals(id) || r.getStrSavePath().equals(path)) {
				data.records.remove(r);
				save();
				return 0;
			}
		}
		return -1;
	}

	// ---- alarms, config, Wi-Fi, turn ----

	synchronized boolean isAlarmRead(String sid) {
		return data.readAlarms.contains(sid);
	}

	synchronized boolean isAlarmDeleted(String sid) {
		return data.deletedAlarms.contains(sid);
	}

	synchronized void markAlarms(Set<String> sids, boolean delete) {
		(delete ? data.deletedAlarms : data.readAlarms).addAll(sids);
		save();
	}

	synchronized SystemConfig getSystemConfig() {
		return copy(data.systemConfig, SystemConfig.class);
	}

	synchronized int setSystemConfig(SystemConfig config) {
		SystemConfig old = data.systemConfig;
		data.systemConfig = copy(config, SystemConfig.class);
		if (save()) {
			return 0;
		}
		// not written: the stored config stays as it was
		data.systemConfig = old;
		return -1;
	}

	/** Wi-Fi info per SSID, as the JSON {password, issave} the SDK answers. */
	synchronized int setWiFi(String ssid, String json) {
		data.wifi.put(ssid, json);
		save();
		return 0;
	}

	synchronized String getWiFi(String ssid) {
		return data.wifi.get(ssid);
	}

	synchronized TurnConfig getTurnConfig() {
		return copy(data.turnConfig, TurnConfig.class);
	}

	synchronized int setTurnConfig(TurnConfig config) {
		data.turnConfig = copy(config, TurnConfig.class);
		save();
		return 0;
	}
}
