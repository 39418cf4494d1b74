package com.evdavex.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evdavex.util.UrlUtils;

/**
 * What to load and how to decode it: the image url, the wanted size (0 keeps the source size)
 * and whether the result may be cached.
 */
public class DecodeRequest {
	public String url;
	public int width;
	public int height;
	/**
	 * False keeps the result out of ImageCache, so the image is read and decoded on every load.
	 */
	public boolean cacheable = true;
	public int priority = 1;
	public boolean useTargetSize;
	/**
	 * ARGB_8888 takes four bytes per pixel, so a 100x100 image holds 40,000 bytes.
	 */
	public Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;
	public ImageView.ScaleType scaleType;
	/** One of CACHE_ELSE_NETWORK, NO_CACHE, CACHE_ONLY: how a remote image may use the disk cache. */
	public int cachePolicy = CACHE_ELSE_NETWORK;

	public static final int CACHE_ELSE_NETWORK = 1;
	public static final int NO_CACHE = 2;
	public static final int CACHE_ONLY = 3;

	public DecodeRequest(String url) {
		this.url = url;
	}

	public static DecodeRequest create(String url) {
		return new DecodeRequest(url);
	}

	/** An http or https url, downloaded through the disk cache. */
	public boolean isRemote() {
		return UrlUtils.isHttpOrHttps(url);
	}

	/** A file: url outside the app's assets. */
	public boolean isLocalFile() {
		return UrlUtils.isFileUrl(url);
	}
}
