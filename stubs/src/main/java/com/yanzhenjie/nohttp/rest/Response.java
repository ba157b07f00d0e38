// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.Response: the HTTP status and body, or the failure.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
	private final int responseCode;
	private final T result;
	private final Exception exception;

	Response(int responseCode, T result, Exception exception) {
		this.responseCode = responseCode;
		this.result = result;
		this.exception = exception;
	}

	public T get() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * True when the server answered, whatever its status code.
	 */
	public boolean isSucceed() {
		return exception == null;
	}

	public int responseCode() {
		return responseCode;
	}
}
