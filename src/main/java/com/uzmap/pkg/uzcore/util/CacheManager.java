/*
 * Measures and clears the app's cache: the internal and external cache directories, the store
 * reached through CacheCleaner, and, when a key is given, the AppCacheStore entries for that key.
 * A static flag marks a clean in progress; CleanTask.execute skips starting a thread while it is
 * set, and run holds it set for the duration of the work.
 */
package com.uzmap.pkg.uzcore.util;

import android.content.Context;
import android.os.Environment;

import com.uzmap.pkg.base.cache.CacheCleaner;
import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;

public class CacheManager {

	private static boolean cleaning;

	private static void setCleaning(boolean c) {
		cleaning = c;
	}

	public static boolean getCleaning() {
		return cleaning;
	}

	/**
	 * Returns -1 when external storage is not mounted and -2 while it is being checked.
	 */
	public static long computeCacheSize(String key) {
		long sum;
		String state = Environment.getExternalStorageState();
		// Sizes are added up only when storage is mounted: internal cache, external cache, then
		// the AppCacheStore size for a non-null key.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			sum = 0;
			AppContext appContext = AppContext.getInstance();
			Context c = appContext.getContext();
			File cacheDir = c.getCacheDir();
			if (cacheDir != null) {
				sum += UZCoreUtil.computeDirOrFileSize(cacheDir);
			}
			File externalCacheDir = c.getExternalCacheDir();
			if (externalCacheDir != null) {
				sum += UZCoreUtil.computeDirOrFileSize(externalCacheDir);
			}

			if (key != null) {
				sum += AppCacheStore.getInstance().computeSize(key);
			}
		} else {
			long sumSize = Environment.MEDIA_MOUNTED.equals(state) ? 0 : -1;

			sum = "checking".equals(state) ? -2 : sumSize;
		}

		return sum;
	}

	public static abstract class CleanTask implements Runnable {

		private String tag;
		private String key;
		private long expireTime = -1;

		public CleanTask(String key) {
			this.key = key;
		}

		public abstract void onCleaned();

		/**
		 * A positive expireDays becomes a cutoff in milliseconds before now, for example 1.5 days
		 * sets it 129600000 ms earlier; otherwise expireTime stays -1 and run deletes without a
		 * cutoff.
		 */
		public void configure(String tag, float expireDays) {
			this.tag = tag;
			if (expireDays > 0) {
				this.expireTime = System.currentTimeMillis()
						- (long) (86400000L * expireDays);
			}
		}

		public final void execute() {
			if (getCleaning()) {
				return;
			}

			new Thread(this).start();
		}

		@Override
		public void run() {
			setCleaning(true);

			AppContext appContext = AppContext.getInstance();
			Context c = appContext.getContext();
			File cacheDir = c.getCacheDir();

			if (cacheDir != null) {
				if (expireTime > 0) {
					UZCoreUtil.delete(cacheDir, expireTime);
				} else {
					UZCoreUtil.delete(cacheDir);
				}
			}

			File extCacheDir = c.getExternalCacheDir();
			if (extCacheDir != null) {
				if (expireTime > 0) {
					UZCoreUtil.delete(extCacheDir, expireTime);
				} else {
					UZCoreUtil.delete(extCacheDir);
				}
			}

			CacheCleaner.clean(expireTime);

			if (key != null) {
				AppCacheStore.getInstance().clean(key, expireTime);
			}

			// onCleaned runs on the worker thread before the flag is cleared.
			onCleaned();

			setCleaning(false);
		}
	}
}
