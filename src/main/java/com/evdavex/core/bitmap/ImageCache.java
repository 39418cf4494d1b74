package com.evdavex.core.bitmap;

import android.util.LruCache;

import com.evdavex.bitmap.BitmapFetcher;
import com.evdavex.bitmap.DecodeRequest;
import com.evdavex.bitmap.ImageData;

/**
 * Decoded images of local and asset addresses, kept in memory (by bytes) unless the request is
 * not cacheable.
 */
public final class ImageCache {
	private static final ImageCache instance = new ImageCache();
	/**
	 * The bound is 8 * 1024 * 1024 = 8,388,608, summed from ImageData.size() of each entry.
	 */
	private final LruCache<String, ImageData> cache = new LruCache<String, ImageData>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, ImageData value) {
			return value.size();
		}
	};

	public static ImageCache getInstance() {
		return instance;
	}

	/** The image of the request's address, decoded now when not cached; null on failure. */
	public static ImageData load(DecodeRequest request) {
		// The key is the url alone, so requests for one url at different sizes share the first
		// decoded image.
		ImageData data = request.cacheable ? instance.cache.get(request.url) : null;
		if (data == null) {
			// Two threads missing at once both decode, and the later put replaces the earlier
			// image.
			data = BitmapFetcher.fetchSync(request);
			if (data != null && request.cacheable) {
				instance.cache.put(request.url, data);
			}
		}
		return data;
	}

	public void setMaxSize(long maxSize) {
		// The value is clamped so a long above Integer.MAX_VALUE does not wrap to a negative int
		// when cast.
		cache.resize((int) Math.min(maxSize, Integer.MAX_VALUE));
	}

	public void clear() {
		cache.evictAll();
	}
}
