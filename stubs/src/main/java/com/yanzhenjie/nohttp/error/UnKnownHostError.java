// Stand-in for NoHttp's com.yanzhenjie.nohttp.error.UnKnownHostError: the host name did not resolve.
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {

	public UnKnownHostError(Throwable cause) {
		super(cause);
	}
}
