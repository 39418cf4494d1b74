/*
 * Holds a request's integer code, name, Volley response listener and a mutable header map;
 * addHeader writes into that map and getHeaders returns the same map, so callers' changes affect
 * the stored headers.
 */
package com.evdavex.net.client;

import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	private String name;
	private int code;
	private Listener listener;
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

	public void setListener(Listener responseListener) {
		this.listener = responseListener;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A repeated key replaces its earlier value.
	 */
	public void addHeader(String key, String value) {
		this.headers.put(key, value);
	}

	public Listener getListener() {
		return this.listener;
	}

	public int getCode() {
		return this.code;
	}
}
