/*
 * Turns a module's RequestParam into a client Request, attaches a callback that translates its
 * progress and completion into ProgressListener calls, and queues it on the shared
 * APICloudHttpClient. On finish, the listener first gets code 2 for a failure or code 1 for a
 * finished download. It then gets onResult with the response in every case.
 */
package com.uzmap.pkg.uzkit.fineHttp;

import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module side of the HTTP client: runs a RequestParam on APICloudHttpClient and reports to a
 * ProgressListener.
 */
public final class UZHttpClient {
	private static final UZHttpClient instance = new UZHttpClient();

	public static UZHttpClient get() {
		return instance;
	}

	public void execute(RequestParam param, final ProgressListener listener) {
		final Request request = HttpParams.toRequest(param, APICloudHttpClient.instance());
		request.setCallback(new RequestCallback() {
			@Override
			public void onProgress(long current, double percentage) {
				// Code 0 carries the percent and the byte count; for example, 512000 bytes of
				// 1024000 gives percent 50.0.
				listener.onProgress(0, json("percent", percentage, "current", current));
			}

			@Override
			public void onFinish(HttpResult result) {
				// A successful plain request hands back its text, while a download hands back its
				// save path instead.
				String content = result.data;
				if (!result.success()) {
					listener.onProgress(2, json("msg", result.getDes(), "statusCode", result.statusCode));
				} else if (request instanceof HttpDownload) {
					content = ((HttpDownload) request).getSavePath();
					listener.onProgress(1, json("savePath", content, "contentType", result.contentType));
				}
				listener.onResult(new Response(result.statusCode, content));
			}
		});
		APICloudHttpClient.instance().request(request);
	}

	public void cancelDownload(String tag) {
		// Cancels any request by its tag, not only downloads.
		APICloudHttpClient.instance().cancel(tag);
	}

	private static JSONObject json(String k1, Object v1, String k2, Object v2) {
		JSONObject json = new JSONObject();
		try {
			json.put(k1, v1).put(k2, v2);
		} catch (JSONException e) {
			// not for finite numbers and strings
		}
		return json;
	}
}
