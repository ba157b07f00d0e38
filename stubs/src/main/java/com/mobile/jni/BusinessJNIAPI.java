/*
 * Stand-in for the native business SDK (libBusiness, JNI class com.mobile.jni.BusinessJNIAPI),
 * plain Java with only the calls the app makes. The local store is StandInStore, the devices are
 * StandInWorld (world file named by the system property standin.world), the cloud is StandInCloud,
 * the web service is WebServiceStandIn. Asynchronous calls return an fd (> 0); startTask(fd) runs
 * them on the SDK's worker thread, which answers with JSON through the callback object's
 * MessageNotify(int fd, String buf, int len, int user). Device events go to the MainNotifyListener
 * set with setNotify. Frames are not decoded: live and playback only report their events; captures
 * write a plain picture, recordings a small file that names the device, channel and times.
 */
package com.mobile.jni;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mobile.common.po.AlertConfig;
import com.mobile.common.po.ChannelCaption;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.PlayInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.RecordingAudioEx;
import com.mobile.common.po.SmartIpcInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.common.po.TurnConfig;
import com.mobile.common.po.WebServerInfo;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudAccount;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PackageFilePath;
import com.mobile.common.vo.PackageIPC;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.common.vo.SystemConfig;
import com.mobile.jni.StandInWorld.Device;
import com.mobile.jni.StandInWorld.Session;
import com.mobile.wiget.business.BusinessController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BusinessJNIAPI {

	private static BusinessJNIAPI instance = null;

	public static synchronized BusinessJNIAPI GetInstance() {
		if (instance == null) {
			instance = new BusinessJNIAPI();
		}
		return instance;
	}

	interface Answer {
		String get() throws Exception;
	}

	/** A live, playback or local player, an audio record/play or a talk. */
	static class Player {
		Session session;
		int channel;
		long posMs;
		long since = System.currentTimeMillis();
		boolean playing = true;
		int speed = 1;
		int stream;
		long durationMs;
		String recordPath;
		long recordStart;
		boolean talk;
		int talkMode = -1;
		int talkOn = -1;
		/** A playback with nothing recorded from its start on: its position stands. */
		boolean empty;

		long position() {
			long now = System.currentTimeMillis();
			if (playing && !empty) {
				posMs += (now - since) * speed;
			}
			since = now;
			return durationMs > 0 ? Math.min(posMs, durationMs) : posMs;
		}
	}

	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "business-sdk");
		t.setDaemon(true);
		return t;
	});
	private final AtomicInteger nextFd = new AtomicInteger(1);
	private final Map<Integer, Object[]> tasks = new ConcurrentHashMap<Integer, Object[]>();
	private final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
	private final Map<Integer, Player> players = new ConcurrentHashMap<Integer, Player>();
	private final Map<Integer, SurfaceViewEx> surfaces = new ConcurrentHashMap<Integer, SurfaceViewEx>();
	private final Set<Integer> searches = ConcurrentHashMap.newKeySet();
	private BusinessController.MainNotifyListener notify;
	private StandInStore store;
	private StandInWorld world;
	private StandInCloud cloud;
	private String webUrl;
	private String dumpPath;
	private int lastError;

	// ---- plumbing ----

	synchronized StandInWorld world() {
		if (world == null) {
			world = new StandInWorld(System.getProperty("standin.world"));
			cloud = new StandInCloud(world.json);
			webUrl = WebServiceStandIn.start(world.json);
		}
		return world;
	}

	private synchronized StandInCloud cloud() {
		world();
		return cloud;
	}

	private synchronized StandInStore store() {
		if (store == null) {
			// used before init: a file of this process only
			store = new StandInStore(new File(System.getProperty("java.io.tmpdir"), "standin-business-" + ProcessHandle.current().pid()).getPath());
		}
		return store;
	}

	void later(Runnable r, long delayMs) {
		worker.schedule(r, delayMs, TimeUnit.MILLISECONDS);
	}

	private int fd() {
		return nextFd.getAndIncrement();
	}

	private int task(Object callback, Answer answer) {
		int fd = fd();
		tasks.put(fd, new Object[] {callback, answer});
		return fd;
	}

	/** Calls the callback object's MessageNotify, as the native side does whatever its access. */
	static void deliver(Object callback, int fd, String buf) {
		for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("MessageNotify", int.class, String.class, int.class, int.class);
				m.setAccessible(true);
				m.invoke(callback, fd, buf, buf == null ? 0 : buf.length(), 0);
				return;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void event(final int fd, final int cmd, final String buf, long delayMs) {
		later(() -> {
			BusinessController.MainNotifyListener n = notify;
			if (n != null) {
				n.MainNotifyFun(fd, cmd, buf, buf == null ? 0 : buf.length(), null);
			}
		}, delayMs);
	}

	private static String reply(int ret, Object content) {
		return StandInCloud.reply(ret, content);
	}

	private static JSONObject obj(Object... keyValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			StandInWorld.put(o, (String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static String time(Client_DVR_TIME t) {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", t.year, t.month, t.day, t.hour, t.minute, t.second);
	}

	/** A plain picture (320x240, one colour per channel) as JPEG, or PNG for a .png path. */
	static int writeImage(String path, int channel) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.HSVToColor(new float[] {(channel * 47) % 360, 0.5f, 0.6f}));
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private static int write(String path, byte[] bytes, boolean append) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			try (FileOutputStream out = new FileOutputStream(f, append)) {
				out.write(bytes);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	// ---- core ----

	public int init(String dbPath, String recPath, String dumpPath, String sipId, int area) {
		synchronized (this) {
			store = new StandInStore(dbPath);
			this.dumpPath = dumpPath;
			// a new start reads the world file named now
			world = null;
			sessions.clear();
			players.clear();
			tasks.clear();
		}
		world();
		// registering with the SIP server of the cloud
		event(0, 0, "", 1000);
		return 0;
	}

	public void setNotify(BusinessController.MainNotifyListener listener) {
		notify = listener;
	}

	/** Dump files over 10 MB are removed. */
	public void checkFileSize() {
		File[] files = dumpPath == null ? null : new File(dumpPath).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile() && files[i].length() > 10 * 1024 * 1024) {
				files[i].delete();
			}
		}
	}

	public int startTask(final int fd) {
		final Object[] t = tasks.get(fd);
		if (t == null) {
			return -1;
		}
		worker.execute(() -> {
			if (tasks.remove(fd) == null) {
				return;
			}
			String buf;
			try {
				buf = ((Answer) t[1]).get();
			} catch (Exception e) {
				e.printStackTrace();
				buf = reply(-1, null);
			}
			deliver(t[0], fd, buf);
		});
		return 0;
	}

	public void stopTask(int fd) {
		tasks.remove(fd);
	}

	public int getLastErrorCode() {
		return lastError;
	}

	public int userRegisteEx() {
		world();
		event(0, 0, "", 200);
		return 0;
	}

	public int testOnline(Object mcb) {
		return task(mcb, () -> reply(0, null));
	}

	public int getTurnConfig(Object mcb) {
		return task(mcb, () -> cloud().turnConfig());
	}

	public int setTurnConfig(TurnConfig config) {
		return store().setTurnConfig(config);
	}

	public WebServerInfo getWebServerInfo() {
		world();
		URI uri = URI.create(webUrl);
		WebServerInfo info = new WebServerInfo();
		StandInStore.setField(info, "ip", uri.getHost());
		StandInStore.setField(info, "port", uri.getPort());
		return info;
	}

	public String getServerUrl() {
		world();
		return webUrl + "/wsp2p/rest/";
	}

	public int getMaintenance(Object mcb) {
		return task(mcb, () -> cloud().maintenance());
	}

	public int getLastestVersion(int systemType, Object mcb) {
		return task(mcb, () -> cloud().latestVersion());
	}

	public int getDownLoadurl(int systemType, int version, Object mcb) {
		return task(mcb, () -> cloud().downloadUrl(webUrl));
	}

	public void changeAreaIp(int area, String ip) {
		// one cloud answers for every area here
	}

	public SystemConfig getSystemConfig() {
		return store().getSystemConfig();
	}

	public int setSystemConfig(SystemConfig config) {
		return store().setSystemConfig(config);
	}

	public int addFeedback(String content, String contact, String system, String module, Object mcb) {
		return task(mcb, () -> cloud().addFeedback(content, contact, system, module));
	}

	public int getIdentifycodeByPhone(String phone, String country, int languageType, int softType, int codeModeType, Object mcb) {
		return task(mcb, () -> cloud().identifyCode(phone));
	}

	public int synchronizeHostForEasylive(String phone, String codeId, String code, int type, String data, Object mcb) {
		return task(mcb, () -> cloud().synchronize(phone, codeId, code, type, data));
	}

	/** Signs in to the account and adds its hosts that are not stored yet. -11: sign-in failed. */
	public int getAllDeiviceForSync(String user, String password, Object mcb) {
		return task(mcb, () -> {
			JSONObject account = cloud().signIn(user, password);
			if (account == null) {
				return reply(-11, null);
			}
			JSONArray hosts = account.optJSONArray("hosts");
			for (int i = 0; hosts != null && i < hosts.length(); i++) {
				JSONObject h = hosts.optJSONObject(i);
				Host host = new Host();
				host.setStrCaption(h.optString("deviceName", h.optString("productId")));
				host.setStrProductId(h.optString("productId"));
				host.setUsername(h.optString("userName"));
				host.setPassword(h.optString("password"));
				host.setiConnType(h.optInt("connectType"));
				host.setSmartIpcType(h.optInt("smartIpcType"));
				store().addHost(host);
			}
			return reply(0, null);
		});
	}

	public int ptLogin(String user, String password, String nodeId, int loginType, int autoLogin, int compulsion,
			String sysType, String mac, String pc, String ptIp, int ptPort, String ptType, Object mcb) {
		return task(mcb, () -> cloud().platformLogin(user, password));
	}

	public int ptGetItemById(String userId, String itemId, Object mcb) {
		return task(mcb, () -> cloud().platformItem(userId, itemId));
	}

	// ---- hosts ----

	public List<Host> getAllHosts() {
		return store().getAllHosts();
	}

	public Host getHostById(String hostId) {
		return store().getHostById(hostId);
	}

	private int checked(int ret) {
		if (ret != 0) {
			lastError = ret;
		}
		return ret;
	}

	public int addLocalP2PHost(Host host) {
		return checked(store().addHost(host));
	}

	public int modifyLocalP2PHost(Host host) {
		return checked(store().modifyHost(host));
	}

	public int addDDNSHost(Host host, Object mcb) {
		return task(mcb, () -> reply(checked(store().addHost(host)), null));
	}

	public int modifyDDNSHost(Host host, Object mcb) {
		return task(mcb, () -> reply(checked(store().modifyHost(host)), null));
	}

	public int deleteHost(String hostId, Object mcb) {
		return task(mcb, () -> reply(checked(store().deleteHost(hostId)), null));
	}

	public int addChannels(String hostId, Channel[] channels) {
		return checked(store().addChannels(hostId, channels));
	}

	public Channel getChannelId(String hostId, String channelId) {
		return store().getChannel(hostId, channelId);
	}

	/** The address a P2P id is reached at, or "". */
	public String getIpByHostId(String productId) {
		Device d = world().byProductId(productId);
		return d == null ? "" : d.json.optString("ip");
	}

	/** Device facts the cloud keeps per product id. */
	public int getHostinfo(String productId, Object mcb) {
		return task(mcb, () -> {
			Device d = world().byProductId(productId);
			if (d == null) {
				return reply(-1, null);
			}
			JSONObject v = d.version();
			return reply(0, obj("devTypeId", d.json.optInt("devType"), "kernelVersion", v.optString("version"),
					"wgVersion", v.optString("wg_version"), "alarmInCount", d.json.optInt("alarmInCount"),
					"ability", d.json.optString("ability", "1:1:1:1"), "devPMValue", v.optInt("devtype"),
					"ieVersion", v.optString("ie_version"), "ieType", v.optInt("ietype"), "uiVersion", v.optString("ui_version"),
					"uiType", v.optInt("uitype"), "wgType", v.optInt("wgtype"), "channelCount", d.channels().length()));
		});
	}

	private Device byQrcode(String code) {
		for (Device d : world().devices) {
			if (!"".equals(d.productId()) && code != null && code.startsWith(d.productId())) {
				return d;
			}
		}
		return null;
	}

	public Host getHostInfoByQRcode(String code) {
		Device d = byQrcode(code);
		if (d == null) {
			return null;
		}
		Host host = new Host();
		host.setStrProductId(d.productId());
		host.setiChannelCount(d.channels().length());
		host.setiDevTypeId(d.json.optInt("devType"));
		return host;
	}

	public String buss_get_host_info_by_qrcode(String code) {
		Device d = byQrcode(code);
		return d == null ? null : obj("product_id", d.productId(), "channel_count", d.channels().length()).toString();
	}

	/** Cloud storage per channel: none in this stand-in. */
	public CloudAccount getHostCloudInfo(String hostId) {
		Host host = store().getHostById(hostId);
		CloudAccount account = new CloudAccount();
		account.setChannelsEnable(new int[host == null ? 0 : host.getChannels().size()]);
		return account;
	}

	public int haveNewVersion(int devType, String version, int ieType, String ieVersion, int wgType, String wgVersion,
			int uiType, String uiVersion, Object mcb) {
		return task(mcb, () -> cloud().haveNewVersion(wgType, wgVersion));
	}

	/** Records the versions the host now runs. */
	public int modifyDeviceVersionEx(String hostId, int devType, String version, int ieType, String ieVersion,
			int wgType, String wgVersion, int uiType, String uiVersion, Object mcb) {
		return task(mcb, () -> {
			Host host = store().getHostById(hostId);
			if (host == null) {
				return reply(-1, null);
			}
			host.setStrKernelVersion(version);
			host.setStrIeVersion(ieVersion);
			host.setIeType(ieType);
			host.setWgVersion(wgVersion);
			host.setWgType(wgType);
			host.setStrUIVersion(uiVersion);
			host.setUiType(uiType);
			host.setDevPMValue(devType);
			host.setLatestVersion(true);
			return reply(store().modifyHost(host), null);
		});
	}

	// ---- favourite groups ----

	public List<FavouriteGroup> getAllFavoriteGroupEx() {
		return store().getAllGroups();
	}

	public FavouriteGroup getFavoriteGroupByGroupId(String groupId) {
		return store().getGroup(groupId);
	}

	/** channels: {"channel_ids":[...], "channel_index":[...]} or {"channel_ids":[...], "channel_captions":[...]}. */
	public int addFavoriteGroupEx(String name, int viewCount, String channels) {
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject o = new JSONObject(channels);
			JSONArray ids = o.getJSONArray("channel_ids");
			JSONArray captions = o.optJSONArray("channel_captions");
			for (int i = 0; i < ids.length(); i++) {
				list.add(new String[] {ids.getString(i), captions == null ? "" : captions.optString(i)});
			}
		} catch (Exception e) {
			return checked(-1);
		}
		return checked(store().addGroup(name, viewCount, list));
	}

	public int addFavoriteGroupChannel(String groupId, String channelId) {
		return checked(store().addGroupChannel(groupId, channelId, ""));
	}

	public void addFavoriteGroupChannelEx(String groupId, String channelId, String caption) {
		checked(store().addGroupChannel(groupId, channelId, caption));
	}

	public int deleteFavoriteGroup(String groupId) {
		return checked(store().deleteGroup(groupId));
	}

	public void deleteFavoriteGroupChannel(String groupId, String channelId) {
		store().deleteGroupChannel(groupId, channelId);
	}

	public int modifyFavoriteGroup(String groupId, String name) {
		return checked(store().renameGroup(groupId, name));
	}

	// ---- alarms (the world's alarms of the stored hosts' devices) ----

	/** An alarm's id: the world's id made unique by its device; mark-read, delete and the picture name use it. */
	private static String sid(Host host, JSONObject alarm) {
		String owner = host.getStrProductId() == null || "".equals(host.getStrProductId()) ? host.getStrId() : host.getStrProductId();
		return owner + "_" + alarm.optString("id");
	}

	private JSONObject alarmJson(Host host, Device d, JSONObject a) {
		int ch = a.optInt("channel");
		String channelId = host.getStrId() + ch;
		JSONObject worldChannel = d.channels().optJSONObject(ch);
		String caption = worldChannel == null ? "Channel" + (ch + 1) : worldChannel.optString("caption");
		for (Channel c : host.getChannels()) {
			if (c.getiNum() == ch) {
				channelId = c.getStrId();
				caption = c.getStrCaption();
			}
		}
		String sid = sid(host, a);
		return obj("alarmStatus", 0, "id", sid, "hostId", host.getStrId(),
				"haveRead", store().isAlarmRead(sid) ? 1 : 0, "alarmType", a.optString("typeName"),
				"alarmTypeId", a.optInt("type"), "description", a.optString("description"), "param", "",
				"channel", ch, "retryTime", 0, "dtTime", a.optString("time"), "channelCaption", caption,
				"channelId", channelId, "preRecordTime", a.optInt("preRecordTime"),
				"postRecordTime", a.optInt("postRecordTime"), "hostCaption", host.getStrCaption());
	}

	/** Every alarm of the given hosts that is not deleted, newest first. */
	private List<JSONObject> alarms(List<Host> hosts) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Host host : hosts) {
			Device d = world().forHost(host);
			JSONArray alarms = d == null ? new JSONArray() : d.list("alarms");
			for (int i = 0; i < alarms.length(); i++) {
				if (!store().isAlarmDeleted(sid(host, alarms.optJSONObject(i)))) {
					list.add(alarmJson(host, d, alarms.optJSONObject(i)));
				}
			}
		}
		list.sort((a, b) -> b.optString("dtTime").compareTo(a.optString("dtTime")));
		return list;
	}

	public int getAlarmInfoByHostList(List<Host> hosts, int typeId, List<Channel> channels, int start, int count,
			String startTime, String endTime, Object mcb) {
		final List<Host> given = new ArrayList<Host>(hosts);
		return task(mcb, () -> {
			JSONArray content = new JSONArray();
			int skipped = 0;
			for (JSONObject a : alarms(given)) {
				boolean ok = typeId == -1 || a.optInt("alarmTypeId") == typeId;
				ok &= startTime == null || "".equals(startTime) || a.optString("dtTime").compareTo(startTime) >= 0;
				ok &= endTime == null || "".equals(endTime) || a.optString("dtTime").compareTo(endTime) <= 0;
				if (ok && channels != null && !channels.isEmpty()) {
					ok = false;
					for (Channel c : channels) {
						ok |= c.getStrId().equals(a.optString("channelId"));
					}
				}
				if (ok && skipped++ >= start && content.length() < count) {
					content.put(a);
				}
			}
			return reply(0, content);
		});
	}

	public int getAlarmInfoByAlarmId(String alarmId, Object mcb) {
		return task(mcb, () -> {
			for (JSONObject a : alarms(store().getAllHosts())) {
				if (alarmId.equals(a.optString("id"))) {
					a.remove("preRecordTime");
					a.remove("postRecordTime");
					return reply(0, a);
				}
			}
			return reply(-1, null);
		});
	}

	public int getAlarmType(Object mcb) {
		return task(mcb, () -> {
			JSONArray types = new JSONArray();
			Set<Integer> seen = new HashSet<Integer>();
			for (Device d : world().devices) {
				for (int i = 0; i < d.list("alarms").length(); i++) {
					JSONObject a = d.list("alarms").optJSONObject(i);
					if (seen.add(a.optInt("type"))) {
						types.put(obj("alarmTypeId", a.optInt("type"), "alarmType", a.optString("typeName")));
					}
				}
			}
			return reply(0, types);
		});
	}

	private int mark(String sids, boolean delete, Object mcb) {
		return task(mcb, () -> {
			store().markAlarms(new HashSet<String>(Arrays.asList(sids.split(","))), delete);
			return reply(0, null);
		});
	}

	public int deleteAlarms(String sids, Object mcb) {
		return mark(sids, true, mcb);
	}

	public int signAlarmsAsReaded(String sids, Object mcb) {
		return mark(sids, false, mcb);
	}

	/** productIds: "id1,id2"; every alarm of those devices is marked read. */
	public int signAllAlarmsAsReaded(String productIds, Object mcb) {
		return task(mcb, () -> {
			Set<String> ids = new HashSet<String>(Arrays.asList(productIds.split(",")));
			List<Host> hosts = new ArrayList<Host>();
			for (Host h : store().getAllHosts()) {
				if (ids.contains(h.getStrProductId()) || ids.contains(h.getStrId())) {
					hosts.add(h);
				}
			}
			Set<String> sids = new HashSet<String>();
			for (JSONObject a : alarms(hosts)) {
				sids.add(a.optString("id"));
			}
			store().markAlarms(sids, false);
			return reply(0, null);
		});
	}

	/** The alarm picture, written to path. 57: the alarm has none. */
	public int sdkGetPicture(String path, String hostId, int channel, int typeId, Client_DVR_TIME time, int timeout,
			int tcp, Object mcb) {
		final String when = time(time);
		return task(mcb, () -> {
			Host host = store().getHostById(hostId);
			Device d = world().forHost(host);
			if (d == null || !d.json.optBoolean("online", true)) {
				return reply(-1, null);
			}
			JSONArray alarms = d.list("alarms");
			for (int i = 0; i < alarms.length(); i++) {
				JSONObject a = alarms.optJSONObject(i);
				if (a.optInt("channel") == channel - 1 && a.optInt("type") == typeId && a.optString("time").equals(when)
						&& a.optBoolean("picture")) {
					return writeImage(path, channel) == 0 ? reply(0, obj("pic_path", path)) : reply(-1, null);
				}
			}
			return reply(57, null);
		});
	}

	public int sdkGetPicture(String path, String hostId, int channel, int typeId, Client_DVR_TIME time, int timeout,
			Object mcb) {
		return sdkGetPicture(path, hostId, channel, typeId, time, timeout, 0, mcb);
	}

	// ---- record files ----

	public int addRecordFile(String caption, String path, Client_DVR_TIME start, Client_DVR_TIME end, int size,
			String channelId, int type, String image) {
		return store().addRecordFile(caption, path, start, end, size, channelId, type, image);
	}

	public ArrayList<RecodeFile> getAllRecordFiles() {
		return store().getRecordFiles(null, null, null, null);
	}

	public ArrayList<RecodeFile> getOrdinarySearchRecordFiles(String name) {
		return store().getRecordFiles(name, null, null, null);
	}

	public ArrayList<RecodeFile> getSeniorSearch(String startTime, String endTime, String[] hostIds) {
		return store().getRecordFiles(null, startTime, endTime, hostIds);
	}

	public int deleteRecordFile(int id) {
		return store().deleteRecordFile(String.valueOf(id), null);
	}

	public int deleteRecordFileByPath(String path) {
		return store().deleteRecordFile(null, path);
	}

	// ---- device logon and config ----

	/** Logs on by product id (P2P), by address and port (DDNS) or by stored host id; events follow. */
	public int sdkLogonHostByType(String id, int connType, int subConnType, LogonHostInfo info) {
		StandInWorld w = world();
		Device d = info.nvs_ip == null || "".equals(info.nvs_ip) ? null : w.byAddress(info.nvs_ip, info.port);
		if (d == null) {
			d = w.byProductId(id);
		}
		if (d == null) {
			d = w.forHost(store().getHostById(id));
		}
		int fd = fd();
		if (d == null || !d.json.optBoolean("online", true)) {
			event(fd, 4, "", 300);
			return fd;
		}
		Session s = new Session();
		s.device = d;
		s.user = info.username;
		s.connType = connType;
		sessions.put(fd, s);
		// a cloud logon (type 3) goes by the cloud's token, not by a device user
		int check = info.type == 3 ? 0 : w.checkUser(d, info.username, info.password);
		if (check == 0) {
			s.logon = true;
			event(fd, 3, obj("product_type", d.json.optInt("devType"), "light_enable", d.json.optInt("lightEnable"),
					"kernel_version", d.version().optString("version")).toString(), 300);
		} else if (connType == 1) {
			event(fd, 4, "", 300);
		} else {
			event(fd, check == 4 ? 48 : 47, "", 300);
		}
		return fd;
	}

	public void sdkLogoffHost(int logonFd) {
		sessions.remove(logonFd);
	}

	/** The logged-on session, or (for the failure reason, cmd 59) the failed one. */
	private Session session(int logonFd, int cmd) {
		Session s = sessions.get(logonFd);
		return s != null && (s.logon || cmd == 59) ? s : null;
	}

	/** Fills po from the device's answer to cmd; 0, or -1 when there is none. */
	public int sdkGetConfig(int logonFd, int channel, int cmd, Object po) {
		try {
			Session s = session(logonFd, cmd);
			JSONObject state = s == null ? null : world().state(s, cmd, channel);
			if (state == null) {
				return checked(-1);
			}
			StandInWorld.fill(po, state);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return checked(-1);
		}
	}

	public int sdkGetConfigEx(int logonFd, int channel, int cmd, Object po, Object mcb) {
		final Session s = session(logonFd, cmd);
		if (s == null) {
			return checked(-1);
		}
		// the alert guard answers for the channels asked
		final JSONObject asked = cmd == 63 ? StandInWorld.toJson(po) : null;
		return task(mcb, () -> {
			JSONObject state = cmd == 63 ? world().guard(s, asked) : world().state(s, cmd, channel);
			return state == null ? reply(checked(-1), null) : reply(0, state);
		});
	}

	public int sdkSetconfigEx(int logonFd, int channel, int cmd, Object po, Object mcb) {
		final Session s = session(logonFd, cmd);
		if (s == null) {
			return checked(-1);
		}
		final JSONObject sent = StandInWorld.toJson(po);
		return task(mcb, () -> {
			world().store(s, cmd, channel, sent);
			if (cmd == 57) {
				format(s, sent.optInt("diskno"));
			}
			return reply(0, null);
		});
	}

	/**
	 * Disk format (set 57): the disk reports formatting (state 1), half a second later done (3) and empty, or
	 * failed (-1) for a disk marked "formatFails". Over DDNS the end also comes as event 50 with progress
	 * 101, or event 49 with ret -1.
	 */
	private void format(Session s, int diskno) throws Exception {
		JSONObject config = world().state(s, 58, 0);
		JSONArray disks = config == null ? null : config.optJSONArray("disk_info");
		for (int i = 0; disks != null && i < disks.length(); i++) {
			final JSONObject disk = disks.getJSONObject(i);
			if (disk.optInt("disk_id") != diskno) {
				continue;
			}
			final boolean fails = disk.optBoolean("formatFails");
			final boolean ddns = s.connType == 1;
			disk.put("formatstate", 1);
			later(() -> {
				StandInWorld.put(disk, "formatstate", fails ? -1 : 3);
				if (!fails) {
					StandInWorld.put(disk, "disk_used", 0);
					StandInWorld.put(disk, "disk_free", disk.optInt("disk_size"));
				}
				if (ddns) {
					event(0, fails ? 49 : 50, fails ? obj("ret", -1).toString() : obj("ret", 0, "progress", 101).toString(), 0);
				}
			}, 500);
		}
	}

	/** Channel count, alarm inputs and the first names.length channel names. */
	public int sdkGetChannelConfig(int logonFd, int unused, int[] channelNum, int[] alarmNum, ChannelCaption[] names) {
		Session s = session(logonFd, 15);
		if (s == null) {
			return checked(-1);
		}
		JSONArray channels = s.device.channels();
		channelNum[0] = Math.min(channels.length(), names.length);
		alarmNum[0] = s.device.json.optInt("alarmInCount");
		for (int i = 0; i < channelNum[0]; i++) {
			StandInWorld.fill(names[i], obj("captionByte", channels.optJSONObject(i).optString("caption", "Channel" + (i + 1))));
		}
		return 0;
	}

	public int setVideoQualityEx(int logonFd, int channel, int stream, int a, int resolution, int fps, int rate, int b) {
		Session s = session(logonFd, 0);
		if (s == null) {
			return checked(-1);
		}
		try {
			StandInWorld.merge(s.device.config, "quality/" + channel, obj("stream", stream, "resolution", resolution,
					"fps", fps, "rate", rate));
		} catch (Exception e) {
			return checked(-1);
		}
		return 0;
	}

	private int named(int logonFd, String key, Object mcb) {
		final Session s = session(logonFd, 0);
		if (s == null) {
			return checked(-1);
		}
		return task(mcb, () -> {
			JSONObject state = world().state(s, key);
			return state == null ? reply(checked(-1), null) : reply(0, state);
		});
	}

	public int sdkGetAlertChannelList(int logonFd, Object mcb) {
		return named(logonFd, "alertChannelList", mcb);
	}

	public int sdkGetAlertChannelConfig(int logonFd, int channel, Object mcb) {
		return named(logonFd, "alertChannelConfig/" + channel, mcb);
	}

	public int sdkGetAudioChannelListEx(int logonFd, Object mcb) {
		return named(logonFd, "audioChannelList", mcb);
	}

	public int sdkGetAudioRecordingList(int logonFd, Object mcb) {
		return named(logonFd, "audioRecordings", mcb);
	}

	public int sdkUploadAlertChannelConfig(int logonFd, AlertConfig config, Object mcb) {
		final Session s = session(logonFd, 0);
		if (s == null) {
			return checked(-1);
		}
		final JSONObject sent = StandInWorld.toJson(config);
		return task(mcb, () -> {
			// kept in the shape sdkGetAlertChannelConfig answers
			StandInWorld.merge(s.device.config, "alertChannelConfig/" + sent.optInt("chanNo"), obj("enable", sent.optInt("enable"),
					"select_index", sent.optInt("selectIndex"), "count", sent.optInt("planCount"), "plan_list", sent.optJSONArray("planList"),
					"model_type", sent.optJSONArray("modelType"), "setenable", sent.optJSONArray("setEnable")));
			return reply(0, null);
		});
	}

	/** Adds (or renames, for a new name) or removes a recording in the device's list. */
	private int recordings(int logonFd, String remove, RecordingAudioEx add, Object mcb) {
		final Session s = session(logonFd, 0);
		if (s == null) {
			return checked(-1);
		}
		final JSONObject sent = add == null ? null : StandInWorld.toJson(add);
		return task(mcb, () -> {
			JSONObject list = s.device.config.optJSONObject("audioRecordings");
			if (list == null) {
				list = obj("records", new JSONArray());
				s.device.config.put("audioRecordings", list);
			}
			JSONArray old = list.optJSONArray("records");
			JSONArray records = new JSONArray();
			String drop = remove != null ? remove : sent.optString("audioName");
			for (int i = 0; old != null && i < old.length(); i++) {
				if (!drop.equals(old.optJSONObject(i).optString("audio_name"))) {
					records.put(old.optJSONObject(i));
				}
			}
			JSONObject added = null;
			if (sent != null) {
				String name = "".equals(sent.optString("newName")) ? sent.optString("audioName") : sent.optString("newName");
				int top = 0; // a new recording's id is one above the largest present
				for (int i = 0; i < records.length(); i++) {
					top = Math.max(top, records.optJSONObject(i).optInt("audio_id"));
				}
				added = obj("audio_name", name, "recording_type", sent.optInt("recordingType"),
						"audio_id", sent.has("audioId") && sent.optInt("audioId") > 0 ? sent.optInt("audioId") : top + 1);
				records.put(added);
			}
			list.put("records", records);
			// an add or rename answers with the recording as the device now holds it
			return reply(0, added);
		});
	}

	public int sdkDeleteAudioRecording(int logonFd, String name, Object mcb) {
		return recordings(logonFd, name, null, mcb);
	}

	public int sdkManageAudioRecording(int logonFd, int op, RecordingAudioEx recording, int a, Object mcb) {
		return recordings(logonFd, null, recording, mcb);
	}

	public int sdkBatchAddAudioRecordingEx(int logonFd, RecordingAudioEx recording, Object mcb) {
		return recordings(logonFd, null, recording, mcb);
	}

	public int sdkPlayAudioRecording(int logonFd, String name, Object mcb) {
		return named(logonFd, "audioRecordings", mcb);
	}

	/** Packs the local file into the package path. */
	public int sdkPackageFileEx(int a, int b, PackageIPC pack, PackageFilePath file) {
		try {
			byte[] bytes = Files.readAllBytes(new File(StandInWorld.toJson(file).optString("cLocalPath")).toPath());
			return write(StandInWorld.toJson(pack).optString("cPackagePath"), bytes, false);
		} catch (Exception e) {
			return checked(-1);
		}
	}

	public int sdkMakeQrcodePicture(String text, String path) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			new File(path).getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(path)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return checked(-1);
		}
	}

	// ---- live ----

	/**
	 * Channels are 1-based; events: 40 first frame, 21 no video signal, 14 failed (no such channel or
	 * "online": false), 22 the device's "maxLinks" streams are open, 53 hardware decoding asked
	 * for while the world says "hwDecode": false.
	 */
	public int sdkRealplayStart(int logonFd, RealPlayInfo info, SurfaceView surface) {
		Session s = session(logonFd, 0);
		if (s == null) {
			return checked(-1);
		}
		int links = 0;
		for (Player o : players.values()) {
			links += o.session != null && o.session.device == s.device && !o.talk ? 1 : 0;
		}
		Player p = new Player();
		p.session = s;
		p.channel = info.m_iChannel;
		p.stream = info.m_iStream_type;
		int fd = fd();
		players.put(fd, p);
		JSONObject ch = s.device.channels().optJSONObject(info.m_iChannel - 1);
		int cmd = ch == null || !ch.optBoolean("online", true) ? 14 : ch.optBoolean("signal", true) ? 40 : 21;
		if (links >= s.device.json.optInt("maxLinks", Integer.MAX_VALUE)) {
			cmd = 22;
		} else if (info.m_iDecode_type == 0 && !world().json.optBoolean("hwDecode", true)) {
			cmd = 53;
		}
		event(fd, cmd, "", 300);
		return fd;
	}

	private int player(int fd) {
		return players.containsKey(fd) ? 0 : checked(-1);
	}

	public int sdkRealplayStop(int playFd) {
		Player p = players.get(playFd);
		if (p != null && p.recordPath != null) {
			stopRecord(playFd);
		}
		return players.remove(playFd) == null ? -1 : 0;
	}

	public int sdkRealplayOpenSound(int playFd) {
		return player(playFd);
	}

	public int sdkRealplayCloseSound(int playFd) {
		return player(playFd);
	}

	public int sdkRealplayCapturePic(int playFd, int format, String path) {
		Player p = players.get(playFd);
		return p == null ? checked(-1) : writeImage(path, p.channel);
	}

	/** A live stream's bytes per second: 256 KB main stream, 64 KB sub stream. */
	public int buss_sdk_realplay_get_rx_bytes_per_sec(int playFd) {
		Player p = players.get(playFd);
		return p == null ? 0 : p.stream == 0 ? 256 * 1024 : 64 * 1024;
	}

	/**
	 * A record file: the header "STANDIN-RECORD" and {productId, channel, start, end} (ms) while recording;
	 * when stopped, a video as long as the recording, made by Debian's ffmpeg from its test source, with the
	 * header as its comment. A stalled channel's file keeps the header alone.
	 */
	private int startRecord(int fd, String path) {
		Player p = players.get(fd);
		if (p == null) {
			return checked(-1);
		}
		p.recordPath = path;
		p.recordStart = System.currentTimeMillis();
		return writeRecord(p, p.recordStart, false);
	}

	private int writeRecord(Player p, long end, boolean video) {
		// a channel that "stall"s sends no frames: its file keeps the bare header
		JSONObject ch = p.session == null ? null : p.session.device.channels().optJSONObject(p.channel - 1);
		String json = ch != null && ch.optBoolean("stall") ? "" : obj("productId", p.session == null ? "" : p.session.device.productId(),
				"channel", p.channel, "start", p.recordStart, "end", end).toString();
		if (!video || json.isEmpty()) {
			return write(p.recordPath, ("STANDIN-RECORD " + json + "\n").getBytes(StandardCharsets.UTF_8), false);
		}
		try {
			Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
					"testsrc=size=320x240:rate=10:duration=" + Math.max(100, end - p.recordStart) / 1000.0, "-c:v", "mpeg4",
					"-metadata", "comment=STANDIN-RECORD " + json, "-f", "mp4", p.recordPath)
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			return ffmpeg.waitFor() == 0 ? 0 : checked(-1);
		} catch (Exception e) {
			e.printStackTrace();
			return checked(-1);
		}
	}

	private int stopRecord(int fd) {
		Player p = players.get(fd);
		if (p == null || p.recordPath == null) {
			return checked(-1);
		}
		int ret = writeRecord(p, System.currentTimeMillis(), true);
		p.recordPath = null;
		return ret;
	}

	public int sdkStartRecord(int playFd, String path) {
		return startRecord(playFd, path);
	}

	public int sdkStopRecord(int playFd) {
		return stopRecord(playFd);
	}

	/**
	 * The channel keeps the last command as "ptz/<ch>" and the presets set (115) as "presets/<ch>"
	 * in the device's config; a level below the device's "ptzHeldBy" gets event 44 instead.
	 */
	public int sdkPTZControlEx2(int playFd, Client_PTZ_Command command, int level) {
		Player p = players.get(playFd);
		if (p == null || p.session == null) {
			return checked(-1);
		}
		Device d = p.session.device;
		if (level < d.json.optInt("ptzHeldBy", -1)) {
			event(playFd, 44, "", 100);
			return 0;
		}
		try {
			StandInWorld.merge(d.config, "ptz/" + p.channel, obj("cmd", command.cmd, "speed", command.speed, "param", command.param));
			if (command.cmd == 115) {
				StandInWorld.merge(d.config, "presets/" + p.channel, obj(String.valueOf(command.param), true));
			}
		} catch (Exception e) {
			return checked(-1);
		}
		return 0;
	}

	/** Talk on a logged-on device: event 17 when it is open. */
	public int sdkStartTalkByType(int logonFd, int channel, TalkInfo info, int a, Object b) {
		Session s = session(logonFd, 0);
		if (s == null) {
			return checked(-1);
		}
		Player p = new Player();
		p.session = s;
		p.channel = channel;
		p.talk = true;
		int fd = fd();
		players.put(fd, p);
		event(fd, 17, "", 200);
		return fd;
	}

	public int sdkStartTalk(int logonFd, TalkInfo info, int a, Object b) {
		return sdkStartTalkByType(logonFd, 0, info, a, b);
	}

	public int sdkStopTalk(int talkFd) {
		return players.remove(talkFd) == null ? -1 : 0;
	}

	/** The stand-in carries no sound; the talk keeps the mode and switch last set. */
	public void sdkTalkControl(int talkFd, int mode, int on) {
		Player p = players.get(talkFd);
		if (p != null) {
			p.talkMode = mode;
			p.talkOn = on;
		}
	}

	public SurfaceViewEx getSurfaceViewEx(int id) {
		return surfaces.get(id);
	}

	public void setSurfaceView(int id, SurfaceViewEx surface) {
		surfaces.put(id, surface);
	}

	/** Four hardware-decoded surfaces at most. */
	public boolean isMaxHwSurfaceView() {
		int hw = 0;
		for (SurfaceViewEx s : surfaces.values()) {
			hw += s.getDecodeType() == 0 ? 1 : 0;
		}
		return hw >= 4;
	}

	public void sdkClearSurface(SurfaceView surface) {
		// nothing is drawn
	}

	// ---- playback of the device's recordings ----

	/** Events: 41 first frame; 57 no recording in the time range; 14 no such channel. */
	public int sdkHardplayStartEx2(int logonFd, int type, int playType, HardPlayInfo info, SurfaceView surface) {
		Session s = session(logonFd, 0);
		if (s == null) {
			return checked(-1);
		}
		String from = time(info.m_iStarttime);
		String to = time(info.m_iStoptime);
		Player p = new Player();
		p.session = s;
		p.channel = info.m_iChannel;
		// play starts at the first recorded second at or after the asked time; with none the position stands
		String first = null;
		JSONArray recs = s.device.list("recordings");
		for (int i = 0; i < recs.length(); i++) {
			JSONObject r = recs.optJSONObject(i);
			if (r.optInt("channel") == info.m_iChannel - 1 && r.optString("start").compareTo(to) <= 0
					&& r.optString("end").compareTo(from) >= 0) {
				String at = r.optString("start").compareTo(from) > 0 ? r.optString("start") : from;
				if (first == null || at.compareTo(first) < 0) {
					first = at;
				}
			}
		}
		p.empty = first == null;
		// the position is the local wall-clock time read as UTC, as the callers expect
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			p.posMs = utc.parse(first == null ? from : first).getTime();
		} catch (Exception e) {
			return checked(-1);
		}
		// the SDK keeps the surface it decodes into, with the decode type the play started with
		if (surface != null && !surfaces.containsKey(surface.getId())) {
			SurfaceViewEx sv = new SurfaceViewEx();
			sv.setSurfaceView(surface);
			sv.setDecodeType(info.m_iDecodeType);
			surfaces.put(surface.getId(), sv);
		}
		int fd = fd();
		players.put(fd, p);
		event(fd, s.device.channels().optJSONObject(info.m_iChannel - 1) == null ? 14 : first == null ? 57 : 41, "", 300);
		return fd;
	}

	public int sdkHardplayStop(int playFd) {
		return sdkRealplayStop(playFd);
	}

	/**
	 * The device's recording files of a channel (1-based) that overlap the time range: a JSON array of
	 * filename, filetype, ch, starttime, endtime and size (8 KB a second).
	 */
	public int sdkGetHardPlayFileList(int logonFd, int channel, Client_DVR_TIME start, Client_DVR_TIME end, Object mcb) {
		final Session s = session(logonFd, 0);
		if (s == null) {
			return checked(-1);
		}
		final String from = time(start);
		final String to = time(end);
		return task(mcb, () -> {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONArray files = new JSONArray();
			JSONArray recs = s.device.list("recordings");
			for (int i = 0; i < recs.length(); i++) {
				JSONObject r = recs.optJSONObject(i);
				String a = r.optString("start");
				String b = r.optString("end");
				if (r.optInt("channel") == channel - 1 && a.compareTo(to) <= 0 && b.compareTo(from) >= 0) {
					long seconds = (f.parse(b).getTime() - f.parse(a).getTime()) / 1000 + 1;
					files.put(obj("filename", "ch" + channel + "_" + a.replaceAll("[^0-9]", ""), "filetype", 1,
							"ch", channel, "starttime", a, "endtime", b, "size", (int) (seconds * 8192)));
				}
			}
			return files.toString();
		});
	}

	/** Play 1, pause 2, fast 23, backward 24, step 25 (one second), audio 7/8, position 1005 (s). */
	public int sdkHardplayControl(int playFd, int cmd, String param, int a, int[] out) {
		Player p = players.get(playFd);
		if (p == null) {
			return checked(-1);
		}
		p.position();
		switch (cmd) {
		case 1:
			p.playing = true;
			p.speed = 1;
			break;
		case 2:
			p.playing = false;
			break;
		case 23:
			p.speed = Integer.parseInt(param);
			break;
		case 24:
			p.speed = -Integer.parseInt(param);
			break;
		case 25:
			p.playing = false;
			p.posMs += 1000;
			break;
		case 1005:
			out[0] = (int) (p.position() / 1000);
			break;
		default:
			break;
		}
		return 0;
	}

	public int sdkHardplayCapturePic(int playFd, int format, String path) {
		return sdkRealplayCapturePic(playFd, format, path);
	}

	public int sdkPlaybackStartRecord(int playFd, String path, int a) {
		return startRecord(playFd, path);
	}

	public int sdkPlaybackStopRecord(int playFd) {
		return stopRecord(playFd);
	}

	// ---- local player (record files made by sdkStartRecord) ----

	public int sdkPlayOpenFile(int decodeType, PlayInfo info, String path) {
		File f = new File(path);
		if (!f.isFile()) {
			return checked(-1);
		}
		Player p = new Player();
		p.playing = false;
		p.durationMs = 10000;
		try {
			// the header: the whole text of a file being recorded, the comment of a finished video
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
			int at = text.indexOf("STANDIN-RECORD {");
			if (at >= 0) {
				JSONObject r = new JSONObject(text.substring(at + 15, text.indexOf('}', at) + 1));
				p.channel = r.optInt("channel");
				p.durationMs = Math.max(1000, r.optLong("end") - r.optLong("start"));
			}
		} catch (Exception e) {
			// not a stand-in record: ten seconds of nothing
		}
		// the surface the file is decoded into takes the decode type it was opened with
		SurfaceViewEx surface = surfaces.get(info.Hwnd);
		if (surface != null) {
			surface.setDecodeType(decodeType);
		}
		int fd = fd();
		players.put(fd, p);
		return fd;
	}

	private int local(int fd, Boolean play, int speed) {
		Player p = players.get(fd);
		if (p == null) {
			return checked(-1);
		}
		p.position();
		if (play != null) {
			p.playing = play;
		}
		p.speed = speed;
		return 0;
	}

	public int sdkPlayPlay(int fd) {
		return local(fd, true, 1);
	}

	public int sdkPlayPause(int fd) {
		return local(fd, false, 1);
	}

	public int sdkPlayStop(int fd) {
		return local(fd, false, 1);
	}

	public int sdkPlayStep(int fd) {
		int ret = local(fd, false, 1);
		if (ret == 0) {
			players.get(fd).posMs += 40;
		}
		return ret;
	}

	public int sdkPlayFast(int fd, int speed) {
		return local(fd, null, speed);
	}

	public int sdkPlayFastbackward(int fd) {
		return local(fd, null, -2);
	}

	public int sdkPlayOpenAudio(int fd) {
		return player(fd);
	}

	public int sdkPlayCloseAudio(int fd) {
		return player(fd);
	}

	public int sdkPlayCloseFile(int fd) {
		return players.remove(fd) == null ? -1 : 0;
	}

	/** Position in percent. */
	public int sdkPlayGetPos(int fd) {
		Player p = players.get(fd);
		return p == null ? checked(-1) : (int) (Math.max(0, p.position()) * 100 / p.durationMs);
	}

	/** Milliseconds since the start of the file. */
	public int sdkPlayGetPlayTime(int fd) {
		Player p = players.get(fd);
		return p == null ? checked(-1) : (int) Math.max(0, p.position());
	}

	public int sdkPlaySetPos(int fd, int percent) {
		Player p = players.get(fd);
		if (p == null) {
			return checked(-1);
		}
		p.position();
		p.posMs = p.durationMs * percent / 100;
		return 0;
	}

	public int sdkPlayCapturePic(int fd, int format, String path) {
		return sdkRealplayCapturePic(fd, format, path);
	}

	// ---- microphone recordings (AMR and speech files) and their playback ----

	/** Records silence: the AMR header, then one no-data frame per 20 ms when stopped. */
	private int startAudio(String path) {
		Player p = new Player();
		p.recordPath = path;
		p.recordStart = System.currentTimeMillis();
		int fd = fd();
		players.put(fd, p);
		return write(path, "#!AMR\n".getBytes(StandardCharsets.US_ASCII), false) == 0 ? fd : checked(-1);
	}

	private int stopAudio(int fd) {
		Player p = players.remove(fd);
		if (p == null || p.recordPath == null) {
			return checked(-1);
		}
		byte[] frames = new byte[(int) ((System.currentTimeMillis() - p.recordStart) / 20)];
		Arrays.fill(frames, (byte) 0x7C);
		return write(p.recordPath, frames, true);
	}

	/** Plays a recorded file: event 28 when its time has run. */
	private int playAudio(String path) {
		File f = new File(path);
		if (!f.isFile()) {
			return checked(-1);
		}
		int fd = fd();
		players.put(fd, new Player());
		event(fd, 28, "", Math.max(0, f.length() - 6) * 20);
		return fd;
	}

	private int stopPlayAudio(int fd) {
		return players.remove(fd) == null ? -1 : 0;
	}

	public int sdkStartRecordAMR(int a, String path) {
		return startAudio(path);
	}

	public int sdkStopRecordAMR(int fd) {
		return stopAudio(fd);
	}

	public int sdkStartAudioAMRPlay(int a, String path) {
		return playAudio(path);
	}

	public int sdkStopAudioAMRPlay(int fd) {
		return stopPlayAudio(fd);
	}

	public int sdkStartAudioRecordingEx(int a, int voiceType, String path) {
		return startAudio(path);
	}

	public int sdkStopAudioRecordingEx(int voiceType, int fd) {
		return stopAudio(fd);
	}

	public int sdkStartAudioRecordingPlayEx(int a, int voiceType, String path) {
		return playAudio(path);
	}

	public int sdkStopAudioRecordingPlayEx(int fd) {
		return stopPlayAudio(fd);
	}

	// ---- smart camera Wi-Fi set-up ----

	/**
	 * Each world device with "wifiSetup": true answers {ip, port, qrcode[, barcode]} to the callback;
	 * -1 without a Wi-Fi name to hand to the cameras.
	 */
	public int startSearchSmartIPCByDeviceCode(String ssid, String password, String barCode, String mac, String ip,
			final Object callback) {
		if (ssid == null || "".equals(ssid)) {
			return -1;
		}
		final int fd = fd();
		searches.add(fd);
		later(() -> {
			for (Device d : world().devices) {
				if (searches.contains(fd) && d.json.optBoolean("wifiSetup")) {
					JSONObject o = obj("ip", d.json.optString("ip"), "port", d.json.optInt("port", 3000), "qrcode", d.productId());
					if (d.json.has("barcode")) {
						StandInWorld.put(o, "barcode", d.json.optString("barcode"));
					}
					deliver(callback, fd, o.toString());
				}
			}
		}, 500);
		return fd;
	}

	public int stopSearchSmartIPC(int fd) {
		return searches.remove(fd) ? 0 : -1;
	}

	public void searchFinishedResponse(SmartIpcInfo info) {
		// the camera stops announcing itself; nothing to keep
	}

	public int setWiFiInfo(String ssid, String password, Boolean save) {
		return store().setWiFi(ssid, obj("password", password, "issave", save ? 1 : 0).toString());
	}

	public String getWiFiInfo(String ssid) {
		return store().getWiFi(ssid);
	}
}
