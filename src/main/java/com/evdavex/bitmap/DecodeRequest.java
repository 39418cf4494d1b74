package com.evdavex.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * What to load and how to decode it: the image url, the wanted size (0 keeps the source size)
 * and whether the result may be cached.
 */
public class DecodeRequest {
	public String url;
	public int width;
	public int height;
	public boolean cacheable = true;
	public int priority = 1;
	public boolean useTargetSize;
	public Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;
	public ImageView.ScaleType scaleType;

	public DecodeRequest(String url) {
		this.url = url;
	}

	public static DecodeRequest create(String url) {
		return new DecodeRequest(url);
	}
}
