/*
 * Describes an image fetch, a url plus cacheable, tag and priority, with factories that copy these
 * from a DecodeRequest or set them directly.
 */
package com.evdavex.bitmap;

public class LoadRequest {
	public final String url;
	public boolean cacheable = true;
	public String tag;
	public int priority = 1;
	
	public LoadRequest(String url) {
		super();
		this.url = url;
	}

	public static LoadRequest fromSpec(DecodeRequest spec) {
		LoadRequest request = new LoadRequest(spec.url);
		request.cacheable = spec.cacheable;
		request.priority = spec.priority;
		return request;
	}
	
	public static LoadRequest forUrl(String url) {
		LoadRequest request = new LoadRequest(url);
		// Plain url requests default to not cacheable, unlike the constructor, which leaves
		// cacheable true.
		request.cacheable = false;
		request.priority = 1;
		return request;
	}
	
	public static LoadRequest forUrlWith(String url, boolean cacheable, int priority) {
		LoadRequest request = new LoadRequest(url);
		request.cacheable = cacheable;
		request.priority = priority;
		return request;
	}
}
