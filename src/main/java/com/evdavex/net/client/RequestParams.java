package com.evdavex.net.client;

import com.evdavex.core.net.client.listener.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	private String name;
	private int code;
	private ResponseListener listener;
	/**
	 * Header keys are case-sensitive here; adding the same key again replaces the earlier value.
	 */
	private Map<String, String> headers = new HashMap<String, String>();

	public RequestParams(int i, String name) {
		setCode(i);
		setName(name);
	}

	public Map<String, String> getHeaders() {
		return this.headers;
	}

	public void setCode(int i) {
		this.code = i;
	}

	public void setListener(ResponseListener responseListener) {
		this.listener = responseListener;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The returned headers map is the live field, so changes made through getHeaders also show up
	 * here.
	 */
	public void addHeader(String key, String value) {
		this.headers.put(key, value);
	}

	public ResponseListener getListener() {
		return this.listener;
	}

	public int getCode() {
		return this.code;
	}
}
