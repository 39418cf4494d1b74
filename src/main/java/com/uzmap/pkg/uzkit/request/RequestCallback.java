package com.uzmap.pkg.uzkit.request;

/**
 * Told of a request's progress (downloads that report it) and, once, of its result.
 */
public abstract class RequestCallback {

	/** Bytes so far and the share of the whole, 0 to 100 (0 while the length is unknown). */
	public void onProgress(long current, double percentage) {
	}

	/**
	 * Called at most once, on the worker thread, and not at all after a cancel.
	 */
	public abstract void onFinish(HttpResult result);
}
