package com.evdavex.bitmap;

import com.evdavex.AppContext;

/**
 * The disk cache of downloaded images, for lookups outside the download path.
 */
public final class CacheHub {
	private static CacheHub instance;

	private final DiskCache diskCache;

	private CacheHub(DiskCache diskCache) {
		this.diskCache = diskCache;
	}

	public static synchronized CacheHub getInstance() {
		if (instance == null) {
			// The instance is built once, on first call, over the disk cache in the base folder of
			// AppContext's context.
			instance = new CacheHub(DiskCache.getInstance(CacheFiles.baseDir(AppContext.getContext())));
		}
		return instance;
	}

	/** The entry indexed for the key, or null; its file may be gone (see CacheEntry.fileExists). */
	public CacheEntry lookup(CacheKey key) {
		return diskCache.get(key.url);
	}
}
