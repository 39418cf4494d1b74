/*
 * Callback pair reporting a cache outcome as a Result or delivering a CacheEntry.
 */
package com.evdavex.bitmap;

public interface CacheListener {
	void onResult(Result result);
	void onEntry(CacheEntry data);
}
