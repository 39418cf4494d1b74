/*
 * Classifies and rewrites page addresses by their suffix after cutting off any query string.
 */
package com.uzmap.pkg.webview;

public class UrlUtils {

	/** The address without surrounding blanks and with its scheme in lower case. */
	public static String normalize(String url) {
		return android.net.Uri.parse(url.trim()).normalizeScheme().toString();
	}

	public static boolean isStmlPage(String url) {
		if (url == null) {
			return false;
		}
		int queryIndex = url.indexOf('?');
		if (queryIndex >= 0) {
			url = url.substring(0, queryIndex);
		}
		// For example, a.stml?v=2 is cut to a.stml and matches; a null url gives false.
		return url.endsWith(".stml");
	}

	public static boolean isScriptResource(String url) {
		if (url == null) {
			return false;
		}
		int queryIndex = url.indexOf('?');
		if (queryIndex >= 0) {
			url = url.substring(0, queryIndex);
		}
		return url.endsWith(".stml") || url.endsWith(".js");
	}

	public static String stmlToJs(String url) {
		// For example, page.stml?x=1 becomes page.js?x=1, while a null or non-stml url is returned
		// unchanged.
		return isStmlPage(url) ? url.replace(".stml", ".js") : url;
	}
}
