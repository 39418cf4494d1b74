package com.uzmap.pkg.uzkit.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests and downloads on worker threads; a request with a tag can be cancelled.
 */
public final class APICloudHttpClient {
	private static final APICloudHttpClient instance = new APICloudHttpClient();
	/**
	 * A cached pool starts each request on a thread at once, with no cap on how many run together.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Request> running = new ConcurrentHashMap<String, Request>();

	public static APICloudHttpClient instance() {
		return instance;
	}

	public void request(final Request request) {
		// Registered before the task is queued, so a cancel made right after request() still finds
		// it.
		if (request.tag != null) {
			running.put(request.tag, request);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				request.execute();
				// Also reached after a cancel, which has already removed the tag.
				if (request.tag != null) {
					running.remove(request.tag);
				}
			}
		});
	}

	public void download(HttpDownload download) {
		request(download);
	}

	/** Stops the request of that tag; its callback hears nothing more. */
	public void cancel(String tag) {
		// Removing here means only the first cancel for a tag sets the flag, and a finished
		// request is no longer found.
		Request request = tag == null ? null : running.remove(tag);
		if (request != null) {
			request.cancelled = true;
		}
	}
}
