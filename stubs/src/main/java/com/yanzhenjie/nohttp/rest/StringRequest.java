// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.StringRequest: the body as a UTF-8 string.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

	public StringRequest(String url) {
		this(url, RequestMethod.GET);
	}

	public StringRequest(String url, RequestMethod method) {
		super(url, method);
	}

	@Override
	protected String parseResponse(byte[] body) {
		return new String(body, StandardCharsets.UTF_8);
	}
}
