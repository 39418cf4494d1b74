package com.evdavex.bitmap;

/**
 * Names a disk cache entry by the url it was downloaded from.
 */
public final class CacheKey {
	/**
	 * The url is handed to the disk cache unchanged as the lookup key.
	 */
	final String url;

	public CacheKey(String url) {
		this.url = url;
	}
}
