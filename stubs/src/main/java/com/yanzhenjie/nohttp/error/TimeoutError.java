// Stand-in for NoHttp's com.yanzhenjie.nohttp.error.TimeoutError: the connection or read timed out.
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {

	public TimeoutError(Throwable cause) {
		super(cause);
	}
}
