/*
 * Lazily created singleton around one NoHttp request queue; add queues a request under a what code
 * with its listener, and cancelBySign cancels queued requests tagged with the given sign.
 */
package com.mobile.common.base;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * One request queue shared by the whole application.
 */
public class NetWorkServer {
	private static NetWorkServer instance;
	private RequestQueue requestQueue;

	private NetWorkServer() {
		requestQueue = NoHttp.newRequestQueue();
	}

	/**
	 * Synchronized so two threads calling at once cannot each create their own queue.
	 */
	public static synchronized NetWorkServer getInstance() {
		if (instance == null) {
			instance = new NetWorkServer();
		}
		return instance;
	}

	public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
		requestQueue.add(what, request, listener);
	}

	public void cancelBySign(Object sign) {
		requestQueue.cancelBySign(sign);
	}
}
