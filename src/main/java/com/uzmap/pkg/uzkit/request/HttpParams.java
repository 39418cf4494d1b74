package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.uzkit.fineHttp.RequestParam;

/**
 * Turns a module's request parameters into a request of the client: method 5 is a download into
 * the default save folder.
 */
public final class HttpParams {

	public static Request toRequest(RequestParam param, APICloudHttpClient client) {
		Request request;
		// No save path is set, so HttpDownload names the file from the address inside the default
		// folder.
		if (param.getMethod() == 5) {
			HttpDownload download = new HttpDownload(param.getUrl());
			download.setDefaultSavePath(param.getDefaultSavePath());
			request = download;
		} else {
			request = new Request(param.getUrl());
		}
		request.tag = param.getTag();
		// Set after construction, so this overrides the download's default of true.
		request.reportProgress = param.willReportProgress();
		return request;
	}
}
