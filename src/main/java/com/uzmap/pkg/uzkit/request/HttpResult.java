package com.uzmap.pkg.uzkit.request;

/**
 * The result of a request: the HTTP status (0 when none came), content type, the text of the
 * answer (not for downloads) and, on failure, what went wrong.
 */
public class HttpResult {
	public int statusCode;
	public String contentType;
	public String data;
	String des;

	public boolean success() {
		// Any 2xx counts as success, including 206 for a resumed download. A status of 0 never
		// does.
		return statusCode >= 200 && statusCode < 300;
	}

	public String getDes() {
		return des;
	}
}
