package com.evdavex.bitmap;

import com.evdavex.util.StringUtils;

import java.io.File;

public class CacheEntry {
	public String path; // cache file path
	public String thumbPath; // thumbnail file path
	public String key; // request url
	public long lastModified; // file modification time

	/**
	 * Every entry weighs 1, so the LRU size counts entries, not bytes.
	 */
	public final int weight() {
		return 1;
	}

	// whether an image thumbnail exists
	public final boolean hasThumb() {
		return !StringUtils.isEmpty(thumbPath);
	}

	// check file exists
	public final boolean fileExists() {
		try {
			// Any failure while checking is treated as a missing file.
			return path != null && (new File(path)).exists();
		} catch (Exception e) {
			return false;
		}
	}
}
