package com.uzmap.pkg.uzkit.fineHttp;

import org.json.JSONObject;

/**
 * Told of a request's progress: what 0 with "percent", 1 finished with "savePath" and
 * "contentType", 2 failed with "msg"; then of its response.
 */
public interface ProgressListener {
	void onResult(Response result);

	/**
	 * A what of 1 or 2 comes at most once, just before onResult.
	 */
	void onProgress(int what, JSONObject value);
}
