package com.uzmap.pkg.uzkit.fineHttp;

/**
 * The end of a request: its HTTP status and text (a download's saved path).
 */
public class Response {
	/**
	 * This is 0 when no HTTP answer came, as set by Request on an IO failure.
	 */
	public final int statusCode;
	public final String content;

	public Response(int statusCode, String content) {
		this.statusCode = statusCode;
		this.content = content;
	}
}
