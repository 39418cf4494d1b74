package com.uzmap.pkg.debug;

import com.uzmap.pkg.uzcore.storage.StorageManager;

/**
 * Helpers of the WiFi sync: its log lines (through DebugLog) and where synced files go.
 */
public class DebugUtils {

	public static void logDebug(String msg) {
		DebugLog.logVerbose(msg);
	}

	public static void logDownload(String msg) {
		DebugLog.logInfo(msg);
	}

	/**
	 * A file list entry gives the path requested from the sync server (index 0) and the path it
	 * is saved under in the app's folder (index 1): the same path without its query and leading
	 * slashes.
	 */
	public static String[] splitUrl(String entry) {
		// For "/js/a.js?v=2" the request path stays "/js/a.js?v=2" and the local path is
		// "js/a.js". For "a.js" the request path is "/a.js".
		String local = entry;
		int query = local.indexOf('?');
		if (query >= 0) {
			local = local.substring(0, query);
		}
		while (local.startsWith("/")) {
			local = local.substring(1);
		}
		return new String[] { entry.startsWith("/") ? entry : "/" + entry, local };
	}

	/** The file of a synced path in the app's folder. */
	public static String getFilePath(String path) {
		// No separator is added, so the slash-free path from splitUrl is joined as it is.
		return StorageManager.getInstance().getRootPath() + path;
	}
}
