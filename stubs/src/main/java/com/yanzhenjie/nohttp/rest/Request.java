// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.Request: URL, method and parameters of one HTTP
// request. GET sends the parameters in the query string, POST as a form, or as multipart/form-data
// when a file is added.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking HTTP call that RequestQueue runs on a worker thread. It sends the added parameters as a
 * query string for GET, a URL-encoded form for POST, or multipart when any value is a File, with
 * 10-second connect and read timeouts. Any status, 404 included, returns a parsed body and no
 * exception. An IOException returns status 0, a null body and one of the three error types
 * instead. cancel only sets a flag, which the queue checks before it delivers a result.
 */
public abstract class Request<T> {
	private static final int TIMEOUT = 10 * 1000;
	private final String url;
	private final RequestMethod method;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private Object cancelSign;
	private volatile boolean canceled;

	public Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public void add(String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	public void add(String key, int value) {
		params.put(key, Integer.toString(value));
	}

	public void add(String key, File file) {
		params.put(key, file);
	}

	public void setCancelSign(Object sign) {
		this.cancelSign = sign;
	}

	Object getCancelSign() {
		return cancelSign;
	}

	void cancel() {
		canceled = true;
	}

	boolean isCanceled() {
		return canceled;
	}

	protected abstract T parseResponse(byte[] body);

	Response<T> execute() {
		try {
			boolean multipart = false;
			for (Object value : params.values()) {
				multipart |= value instanceof File;
			}
			String query = formEncode();
			HttpURLConnection conn;
			if (method == RequestMethod.GET) {
				String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
				conn = (HttpURLConnection) new URL(full).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				if (multipart) {
					String boundary = "----stand-in-" + System.nanoTime();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					writeMultipart(out, boundary);
					out.close();
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(query.getBytes(StandardCharsets.UTF_8));
					out.close();
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] body = readAll(in);
			conn.disconnect();
			return new Response<T>(code, parseResponse(body), null);
		} catch (SocketTimeoutException e) {
			return new Response<T>(0, null, new TimeoutError(e));
		} catch (UnknownHostException e) {
			return new Response<T>(0, null, new UnKnownHostError(e));
		} catch (IOException e) {
			return new Response<T>(0, null, new NetworkError(e));
		}
	}

	private String formEncode() throws IOException {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() instanceof File) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
		}
		return builder.toString();
	}

	private void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
			byte[] content;
			if (entry.getValue() instanceof File) {
				File file = (File) entry.getValue();
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n");
				content = Files.readAllBytes(file.toPath());
			} else {
				head.append("\r\n");
				content = ((String) entry.getValue()).getBytes(StandardCharsets.UTF_8);
			}
			head.append("\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			out.write(content);
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (in != null) {
			byte[] bytes = new byte[4096];
			int n;
			while ((n = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, n);
			}
			in.close();
		}
		return buffer.toByteArray();
	}
}
