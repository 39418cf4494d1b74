/*
 * Performs one GET on the calling thread with Volley's HurlStack and fills an HttpResult.
 * Subclasses hook in through prepare, which adds headers before sending, and read, which consumes
 * a 2xx body. A non-2xx status is recorded without reading the body, and an I/O or auth error
 * leaves status 0 with the exception message. onFinish runs at most once, and not at all if
 * cancelled was set first.
 */
package com.uzmap.pkg.uzkit.request;

import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.evdavex.net.client.TimeoutRequest;
import com.evdavex.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A GET request run through Volley's HTTP stack; the answer's text comes back in the result.
 */
public class Request {
	final String url;
	String tag;
	boolean reportProgress;
	/**
	 * Volatile because cancel sets it from another thread while the worker thread reads it.
	 */
	volatile boolean cancelled;
	private RequestCallback callback;

	public Request(String url) {
		this.url = url;
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	/**
	 * Replaces the callback rather than adding one, since only one is held.
	 */
	public void addCallback(RequestCallback callback) {
		setCallback(callback);
	}

	/** Runs the request on the calling thread and reports to the callback, unless cancelled. */
	void execute() {
		HttpResult result = new HttpResult();
		HttpResponse response = null;
		try {
			StringRequest request = new StringRequest(url, null, null);
			request.setRetryPolicy(new TimeoutRequest());
			Map<String, String> headers = new HashMap<String, String>();
			prepare(headers);
			response = new HurlStack().executeRequest(request, headers);
			result.statusCode = response.getStatusCode();
			// When there are several Content-Type headers, the last one wins.
			for (com.android.volley.Header header : response.getHeaders()) {
				if ("Content-Type".equalsIgnoreCase(header.getName())) {
					result.contentType = header.getValue();
				}
			}
			if (result.success()) {
				read(response.getContent(), response.getContentLength(), result);
			} else {
				result.des = "HTTP " + result.statusCode;
			}
		} catch (IOException | com.android.volley.AuthFailureError e) {
			result.statusCode = 0;
			result.des = e.getMessage();
		} finally {
			// The body stream is closed whether read ran or failed.
			if (response != null && response.getContent() != null) {
				IoUtils.closeQuietly(response.getContent());
			}
		}
		if (!cancelled && callback != null) {
			callback.onFinish(result);
		}
	}

	void prepare(Map<String, String> headers) {
	}

	void read(InputStream in, int length, HttpResult result) throws IOException {
		result.data = new String(com.uzmap.pkg.uzcore.UZCoreUtil.readByte(in), "UTF-8");
	}

	/**
	 * Subclasses call this while reading; it stays silent unless progress was asked for.
	 */
	void progress(long current, double percentage) {
		if (reportProgress && !cancelled && callback != null) {
			callback.onProgress(current, percentage);
		}
	}
}
