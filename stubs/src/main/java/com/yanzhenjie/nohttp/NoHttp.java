// Stand-in for NoHttp (com.yanzhenjie.nohttp): only what the app calls. Requests do real HTTP with
// HttpURLConnection on a worker thread and answer on the main looper.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class NoHttp {

	public static RequestQueue newRequestQueue() {
		return new RequestQueue();
	}

	public static Request<String> createStringRequest(String url) {
		return new StringRequest(url);
	}

	public static Request<String> createStringRequest(String url, RequestMethod method) {
		return new StringRequest(url, method);
	}
}
