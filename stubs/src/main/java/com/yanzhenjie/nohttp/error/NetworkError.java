// Stand-in for NoHttp's com.yanzhenjie.nohttp.error.NetworkError: the network failed.
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

	public NetworkError(Throwable cause) {
		super(cause);
	}
}
