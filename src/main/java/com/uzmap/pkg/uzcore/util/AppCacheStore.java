package com.uzmap.pkg.uzcore.util;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.storage.StorageManager;

import java.io.File;

/**
 * The cache folder of each app (widget) id, under the app's folder: <id>/cache.
 */
final class AppCacheStore {
	private static final AppCacheStore instance = new AppCacheStore();

	static AppCacheStore getInstance() {
		return instance;
	}

	private File dir(String key) {
		// For key "A1" this is <files folder>/A1/cache.
		return new File(StorageManager.getInstance().getRootPath() + key, "cache");
	}

	long computeSize(String key) {
		File dir = dir(key);
		// A missing folder counts as 0 bytes.
		return dir.exists() ? UZCoreUtil.computeDirOrFileSize(dir) : 0;
	}

	/** expireTime -1 cleans all, else the files older than it. */
	void clean(String key, long expireTime) {
		// Any value of 0 or below, not only -1, is passed on as Long.MAX_VALUE.
		UZCoreUtil.delete(dir(key), expireTime > 0 ? expireTime : Long.MAX_VALUE);
	}
}
