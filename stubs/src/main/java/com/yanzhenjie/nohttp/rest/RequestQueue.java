// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.RequestQueue: each request runs on its own worker
// thread; onStart, onSucceed or onFailed, and onFinish reach the listener on the main looper, in that
// order. A request cancelled by its sign, or pending when the queue stops, delivers nothing more.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestQueue {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Request<?>> pending = new ArrayList<Request<?>>();

	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
		synchronized (pending) {
			pending.add(request);
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				deliver(request, new Runnable() {
					@Override
					public void run() {
						listener.onStart(what);
					}
				});
				final Response<T> response = request.execute();
				deliver(request, new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							pending.remove(request);
						}
						if (response.isSucceed()) {
							listener.onSucceed(what, response);
						} else {
							listener.onFailed(what, response);
						}
						listener.onFinish(what);
					}
				});
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private void deliver(final Request<?> request, final Runnable call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!request.isCanceled()) {
					call.run();
				}
			}
		});
	}

	public void cancelBySign(Object sign) {
		synchronized (pending) {
			Iterator<Request<?>> iterator = pending.iterator();
			while (iterator.hasNext()) {
				Request<?> request = iterator.next();
				if (request.getCancelSign() == sign) {
					request.cancel();
					iterator.remove();
				}
			}
		}
	}

	public void stop() {
		synchronized (pending) {
			for (Request<?> request : pending) {
				request.cancel();
			}
			pending.clear();
		}
	}
}
