package com.uzmap.pkg.uzkit.fineHttp;

/**
 * What a module asks the HTTP client for: address, method (5 downloads to a file), where a
 * download is saved and whether progress is reported. Each has its own tag, for cancelling.
 */
public class RequestParam {
	private static int count;
	/**
	 * Tags are numbered per process as req-1, req-2 and so on. APICloudHttpClient keys running
	 * requests by them, so cancelling needs this exact tag.
	 */
	private final String tag = "req-" + (++count);
	private String url;
	/**
	 * HttpParams builds a download for 5 and a plain GET for any other value.
	 */
	private int method;
	private String defaultSavePath;
	private boolean willReportProgress;
	private boolean cacheable = true;

	public String getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getDefaultSavePath() {
		return defaultSavePath;
	}

	public void setDefaultSavePath(String defaultSavePath) {
		this.defaultSavePath = defaultSavePath;
	}

	public boolean willReportProgress() {
		return willReportProgress;
	}

	public void setWillReportProgress(boolean willReportProgress) {
		this.willReportProgress = willReportProgress;
	}

	/** Downloads are never cached here; the flag is kept for the request. */
	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}
}
