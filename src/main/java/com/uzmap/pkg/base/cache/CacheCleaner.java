package com.uzmap.pkg.base.cache;

import com.evdavex.core.bitmap.ImageCache;

/**
 * Cleans the caches held in memory: the decoded images of page windows.
 */
public final class CacheCleaner {

	/** Memory entries have no age, so all go whatever the expiry time. */
	public static void clean(long expireTime) {
		// The whole cache is cleared on every call; expireTime is never consulted.
		ImageCache.getInstance().clear();
	}
}
