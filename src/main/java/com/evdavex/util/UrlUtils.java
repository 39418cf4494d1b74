/*
 * Resolves possibly relative URLs against a base URL and classifies URL strings by their scheme
 * prefix. resolveUrl delegates to buildUrl, which resolves through java.net.URL and then tidies
 * the resulting path. resolveUrl turns any failure into the unresolved input.
 */
package com.evdavex.util;

import android.net.Uri;

import java.net.URL;
import java.util.regex.Pattern;

public final class UrlUtils {

	/**
	 * Matches an attachment Content-Disposition value; group 1 captures an optional quote that
	 * must also close the name, and group 2 captures the file name.
	 */
	private static final Pattern contentDispositionPattern = Pattern.compile(
			"attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
			Pattern.CASE_INSENSITIVE);

	public static String resolveUrl(String baseUrl, String url) {
		return resolveUrl(baseUrl, url, false);
	}

	public static String resolveUrl(String baseUrl, String url,
			boolean dontSkipQueryCheck) {

		if (null == url || "".equals(url)) {
			return "";
		}
		try {
			URL aurl = buildUrl(baseUrl, url, dontSkipQueryCheck);
			String protocol = aurl.getProtocol();
			if (protocol.contains("http")) {
				return aurl.toExternalForm();
			}
			String file = aurl.getFile();
			return new StringBuilder(protocol).append("://").append(file)
					.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	public static boolean isAssetUrl(String url) {
		return (null != url && url.startsWith("file:///android_asset/"));
	}

	private static URL buildUrl(String baseUrl, String url, boolean checkQuery)
			throws Exception {
		URL aurl;
		boolean modified = false;

		if (checkQuery || !('?' == url.charAt(0))) {
			aurl = new URL(new URL(baseUrl), url);
		} else {

			int qIndex = baseUrl.lastIndexOf('?');
			String newUrl;
			if (-1 != qIndex) {
				newUrl = baseUrl.substring(0, qIndex);
			} else {
				newUrl = baseUrl;
			}
			aurl = new URL(new StringBuilder(newUrl).append(url).toString());
		}

		String file = aurl.getFile();

		// For urls not starting with a slash, leading /../ segments left in the resolved path are
		// dropped, turning /../x into /x.
		if (!(url.startsWith("/"))) {

			while (file.startsWith("/.")) {
				int newIndex = 0;
				if (file.startsWith("/../")) {
					newIndex = 3;
				} else if ((!(file.startsWith("/./"))) || (!(file
						.startsWith("/../")))) {
					break;
				} else {
					newIndex = 2;
				}

				file = file.substring(newIndex);
				modified = true;
			}
		}

		int backSlashIndex = file.indexOf("/\\");
		// Each /\ pair collapses to a single slash, so /a/\b becomes /a/b.
		while (-1 != backSlashIndex) {
			file = new StringBuilder(file.substring(0, backSlashIndex + 1))
					.append(file.substring(backSlashIndex + 2)).toString();
			backSlashIndex = file.indexOf("/\\");
			modified = true;
		}

		// Only a changed path triggers re-resolution against the URL built so far.
		if (modified) {
			aurl = new URL(aurl, file);
		}

		return aurl;
	}

	public static boolean isResUrl(String url) {
		return (url != null && url.startsWith("file:///android_res/"));
	}

	/**
	 * Asset URLs are excluded, but android_res file URLs still count.
	 */
	public static boolean isFileUrl(String url) {
		return (url != null && url.startsWith("file://") && !url
				.startsWith("file:///android_asset/"));
	}

	public static boolean isAboutUrl(String url) {
		return (url != null && url.startsWith("about:"));
	}

	public static boolean isDataUrl(String url) {
		return (url != null && url.startsWith("data:"));
	}

	public static boolean isJavascriptUrl(String url) {
		return (url != null && url.startsWith("javascript:"));
	}

	public static boolean isHttpUrl(String url) {
		// The length check keeps substring in range, and the prefix compare ignores case.
		return (url != null) && (url.length() > 6)
				&& (url.substring(0, 7).equalsIgnoreCase("http://"));
	}

	public static boolean isHttpsUrl(String url) {
		return (url != null) && (url.length() > 7)
				&& (url.substring(0, 8).equalsIgnoreCase("https://"));
	}

	public static boolean isHttpOrHttps(String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		return isHttpUrl(url) || isHttpsUrl(url);
	}

	public static boolean isContentUrl(String url) {
		return (null != url && url.startsWith("content:"));
	}

	public static boolean isParsableUri(String url) {
		try {
			Uri uri = Uri.parse(url);
			if (uri != null && uri.getScheme() != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * isParsableUri runs last and accepts any string with a scheme, such as mailto:x.
	 */
	public static boolean isLocalOrRemoteUrl(String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		return (isAssetUrl(url) || isFileUrl(url) || isHttpUrl(url)
				|| isHttpsUrl(url) || isContentUrl(url) || isResUrl(url)
				|| isJavascriptUrl(url) || isAboutUrl(url) || isParsableUri(url));
	}
}
