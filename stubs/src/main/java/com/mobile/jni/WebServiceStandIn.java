// Stand-in for the app's web service (/wsp2p/rest/...): the public share square, the push time plans
// and the file upload of the speech recordings. A JDK HTTP server on 127.0.0.1 with its state in
// memory; every request reads and changes that state.
package com.mobile.jni;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServiceStandIn {
	private static String url;
	private static JSONArray shareTypes;
	private static String ftpUser;
	private static String ftpPassword;
	// key hostId + "-" + channelNum
	private static final Map<String, JSONObject> shares = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, byte[]> shareImages = new HashMap<String, byte[]>();
	private static final Map<String, Integer> pushTimeEnable = new HashMap<String, Integer>();
	private static final List<JSONObject> pushTimes = new ArrayList<JSONObject>();
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static int nextId = 1;
	private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");

	/**
	 * Starts the server once; later calls return the same address. Port from the system property
	 * standin.web.port (default 7000).
	 */
	public static synchronized String start(JSONObject world) {
		if (url != null) {
			return url;
		}
		int port = Integer.getInteger("standin.web.port", 7000);
		final HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (java.net.BindException e) {
			// Already served in this process (another Robolectric sandbox loaded this class): use that one.
			url = "http://127.0.0.1:" + port;
			return url;
		} catch (IOException e) {
			throw new IllegalStateException("web service stand-in cannot listen on 127.0.0.1:" + port, e);
		}
		server.createContext("/", new Handler());
		// Started from a daemon thread, so the server's own threads are daemons and never hold the
		// process open.
		Thread starter = new Thread() {
			@Override
			public void run() {
				server.start();
			}
		};
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		JSONObject config = world == null ? new JSONObject() : world;
		shareTypes = config.optJSONArray("shareTypes");
		if (shareTypes == null) {
			shareTypes = new JSONArray();
			addType("1", "Scenery", "风景");
			addType("2", "Traffic", "交通");
			addType("3", "Pets", "宠物");
		}
		ftpUser = config.optString("ftpUser", "standin");
		ftpPassword = config.optString("ftpPassword", "standin");
		url = "http://127.0.0.1:" + port;
		return url;
	}

	private static void addType(String oid, String name, String nameCN) {
		try {
			shareTypes.put(new JSONObject().put("oid", oid).put("name", name).put("nameCN", nameCN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			Map<String, Object> params = new HashMap<String, Object>();
			parseQuery(exchange.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8), params);
			}
			int status = 200;
			byte[] reply;
			String contentType = "application/json; charset=utf-8";
			try {
				if (path.endsWith("/public/getShareImage")) {
					synchronized (WebServiceStandIn.class) {
						reply = shareImages.get(text(params, "hostId") + "-" + text(params, "channelNum"));
					}
					contentType = "image/jpeg";
					if (reply == null) {
						status = 404;
						reply = new byte[0];
					}
				} else {
					JSONObject json = answer(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1), params);
					if (json == null) {
						status = 404;
						json = new JSONObject().put("ret", -1);
					}
					reply = json.toString().getBytes(StandardCharsets.UTF_8);
				}
			} catch (JSONException | RuntimeException e) {
				status = 400;
				reply = ("{\"ret\":-1,\"error\":" + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
	}

	/**
	 * @param call the last two parts of the path, e.g. "public/shareChannel"
	 * @return the reply, or null for an unknown call
	 */
	private static synchronized JSONObject answer(String call, Map<String, Object> params) throws JSONException {
		JSONObject reply = new JSONObject().put("ret", 0);
		if ("public/getShareTypeList".equals(call)) {
			reply.put("content", new JSONObject().put("types", shareTypes));
		} else if ("public/getShareHostsLimit".equals(call)) {
			int index = Integer.parseInt(text(params, "index"));
			int limit = Integer.parseInt(text(params, "limit"));
			String typeId = text(params, "typeId");
			JSONArray channels = new JSONArray();
			int i = 0;
			for (JSONObject share : shares.values()) {
				if (typeId.isEmpty() || "default".equals(typeId) || typeId.equals(share.getString("typeId"))) {
					if (i >= index && channels.length() < limit) {
						channels.put(new JSONObject(share.toString()));
					}
					i++;
				}
			}
			reply.put("content", new JSONObject().put("channels", channels));
		} else if ("public/shareChannel".equals(call)) {
			String key = text(params, "hostId") + "-" + text(params, "channelNum");
			if (shares.containsKey(key)) {
				return reply.put("ret", -10);
			}
			JSONObject share = new JSONObject();
			share.put("hostId", text(params, "hostId"));
			share.put("channelNum", Integer.parseInt(text(params, "channelNum")));
			share.put("shareName", text(params, "shareName"));
			share.put("username", text(params, "username"));
			share.put("password", text(params, "password"));
			share.put("typeId", text(params, "typeId"));
			share.put("imgUrl", url + "/wsp2p/rest/public/getShareImage?hostId=" + text(params, "hostId")
					+ "&channelNum=" + text(params, "channelNum"));
			shares.put(key, share);
			if (params.get("file") instanceof byte[]) {
				shareImages.put(key, (byte[]) params.get("file"));
			}
		} else if ("public/shareChannelCancel".equals(call)) {
			JSONArray array = new JSONArray(text(params, "channels"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject host = array.getJSONObject(i);
				JSONArray channels = host.getJSONArray("channels");
				for (int j = 0; j < channels.length(); j++) {
					String key = host.getString("hostId") + "-" + channels.getInt(j);
					shares.remove(key);
					shareImages.remove(key);
				}
			}
		} else if ("public/shareChannelModify".equals(call)) {
			JSONObject share = shares.get(text(params, "hostId") + "-" + text(params, "channelNum"));
			if (share == null) {
				return reply.put("ret", -1);
			}
			share.put("shareName", text(params, "shareName"));
			share.put("typeId", text(params, "typeId"));
		} else if ("public/shareChannelModifyPassword".equals(call)) {
			for (JSONObject share : shares.values()) {
				if (share.getString("hostId").equals(text(params, "hostId"))
						&& share.getString("username").equals(text(params, "username"))
						&& share.getString("password").equals(text(params, "password"))) {
					share.put("password", text(params, "newPassword"));
				}
			}
		} else if ("public/getShareStatusByHostIdList".equals(call)) {
			JSONArray hostList = new JSONArray();
			for (String hostId : text(params, "ids").split(":")) {
				JSONArray channels = new JSONArray();
				for (JSONObject share : shares.values()) {
					if (share.getString("hostId").equals(hostId)) {
						JSONObject channel = new JSONObject(share.toString());
						channel.remove("password");
						channel.remove("imgUrl");
						channels.put(channel);
					}
				}
				if (channels.length() > 0) {
					hostList.put(new JSONObject().put("hostId", hostId).put("channels", channels));
				}
			}
			reply.put("content", new JSONObject().put("hostList", hostList));
		} else if ("PushTime/getPushTimeEnable".equals(call)) {
			Integer enable = pushTimeEnable.get(text(params, "userId"));
			reply.put("content", enable == null ? 0 : enable.intValue());
		} else if ("PushTime/setUserPushTimeEnable".equals(call)) {
			pushTimeEnable.put(text(params, "userId"), Integer.parseInt(text(params, "enable")));
		} else if ("PushTime/getPushTimeListByUserId".equals(call)) {
			JSONArray list = new JSONArray();
			for (JSONObject pushTime : pushTimes) {
				if (pushTime.getString("userId").equals(text(params, "userId"))) {
					list.put(pushTime);
				}
			}
			reply.put("content", list);
		} else if ("PushTime/addPushTime".equals(call)) {
			JSONObject pushTime = new JSONObject();
			pushTime.put("sId", String.valueOf(nextId++));
			pushTime.put("userId", text(params, "userId"));
			pushTime.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			setPushTime(pushTime, params);
			pushTimes.add(pushTime);
			reply.put("content", pushTime.getString("sId"));
		} else if ("PushTime/modifyPushTime".equals(call)) {
			JSONObject pushTime = findPushTime(params);
			if (pushTime == null) {
				return reply.put("ret", -1);
			}
			setPushTime(pushTime, params);
		} else if ("PushTime/deletePushTime".equals(call)) {
			JSONObject pushTime = findPushTime(params);
			if (pushTime == null) {
				return reply.put("ret", -1);
			}
			pushTimes.remove(pushTime);
		} else if ("file/uploadFileToFtp".equals(call)) {
			String fileName = text(params, "fileName");
			if (!(params.get("files[]") instanceof byte[]) || fileName.isEmpty()) {
				return reply.put("ret", -1);
			}
			files.put(fileName, (byte[]) params.get("files[]"));
			reply.put("content", new JSONObject().put("fullName", "ftp://127.0.0.1/" + fileName)
					.put("ftpUser", ftpUser).put("ftpPassword", ftpPassword));
		} else {
			return null;
		}
		return reply;
	}

	private static void setPushTime(JSONObject pushTime, Map<String, Object> params) throws JSONException {
		pushTime.put("day", text(params, "day"));
		pushTime.put("startTime", text(params, "startTime"));
		pushTime.put("endTime", text(params, "endTime"));
		pushTime.put("timeZone", Integer.parseInt(text(params, "timeZone")));
	}

	private static JSONObject findPushTime(Map<String, Object> params) throws JSONException {
		for (Iterator<JSONObject> it = pushTimes.iterator(); it.hasNext(); ) {
			JSONObject pushTime = it.next();
			if (pushTime.getString("sId").equals(text(params, "sId"))
					&& pushTime.getString("userId").equals(text(params, "userId"))) {
				return pushTime;
			}
		}
		return null;
	}

	/**
	 * Uploaded file content by name, as the FTP side would hold it.
	 */
	public static synchronized byte[] getUploadedFile(String fileName) {
		return files.get(fileName);
	}

	private static String text(Map<String, Object> params, String key) {
		Object value = params.get(key);
		if (value instanceof byte[]) {
			return new String((byte[]) value, StandardCharsets.UTF_8);
		}
		return value == null ? "" : (String) value;
	}

	private static void parseQuery(String query, Map<String, Object> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/**
	 * Each part goes into params by its name: text fields as String, file parts as byte[].
	 */
	private static void parseMultipart(byte[] body, String boundary, Map<String, Object> params) {
		// ISO-8859-1 maps every byte to one char, so offsets in the string are offsets in body.
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = raw.indexOf(delimiter);
		while (pos >= 0) {
			int headStart = pos + delimiter.length() + 2;
			int headEnd = raw.indexOf("\r\n\r\n", headStart);
			int next = raw.indexOf("\r\n" + delimiter, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = raw.substring(headStart, headEnd);
			Matcher matcher = PART_NAME.matcher(head);
			if (!matcher.find()) {
				break;
			}
			String name = matcher.group(1);
			byte[] content = new byte[next - headEnd - 4];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			if (head.contains("filename=\"")) {
				params.put(name, content);
			} else {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int n;
		while ((n = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, n);
		}
		return buffer.toByteArray();
	}
}
