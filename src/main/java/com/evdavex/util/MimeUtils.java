/*
 * Maps paths and URLs to file extensions, and converts between extensions and MIME types through
 * the platform MimeTypeMap with a few fixed overrides.
 */
package com.evdavex.util;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

public final class MimeUtils {

	public static String getExtension(String path) {
		if (!StringUtils.isEmpty(path)) {
			int i = path.lastIndexOf('#');
			if (i > 0) {
				path = path.substring(0, i);
			}
			int j = path.lastIndexOf('?');
			if (j > 0) {
				path = path.substring(0, j);
			}
			int k = path.lastIndexOf('/');
			if (k >= 0) {
				path = path.substring(k + 1);
			}

			if (path.isEmpty()) {
				return "";
			}
			int m = path.lastIndexOf('.');
			if (m >= 0) {
				return path.substring(m + 1);
			}
		}
		return "";
	}

	public static String getExtensionFromMime(String mimeType) {
		MimeTypeMap mimeTypeMap;
		String extension;

		// Empty or unrecognized MIME types yield the fallback extension "file".
		if (StringUtils.isEmpty(mimeType)) {
			return "file";
		}
		mimeTypeMap = MimeTypeMap.getSingleton();
		extension = mimeTypeMap.getExtensionFromMimeType(mimeType);
		if (extension == null)
			extension = "file";
		return extension;
	}

	/**
	 * Needs a non-null extension; unknown ones give null from the platform lookup.
	 */
	public static String getMimeType(String extension) {
		if (extension.equals("3ga"))
			return "audio/3gpp";
		if (extension.equals("js")) {
			return "text/javascript";
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	static final List<String> textExtensions = new ArrayList<String>();

	static {
		textExtensions.add("js");
		textExtensions.add("css");
		textExtensions.add("html");
	}

	public static boolean isTextExtension(String ext) {
		if (textExtensions.contains(ext))
			return true;
		return false;
	}
}
