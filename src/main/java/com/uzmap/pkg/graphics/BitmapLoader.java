/*
 * Loads images through the shared ImageCache and turns them into Bitmaps or Drawables.
 * loadDrawable goes through loadBitmapFromPath, which wraps the path in a DecodeRequest for
 * loadBitmap. setCacheSize adjusts the same cache that these loads read from.
 */
package com.uzmap.pkg.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.evdavex.bitmap.BitmapDecoder;
import com.evdavex.bitmap.DecodeRequest;
import com.evdavex.core.bitmap.ImageCache;
import com.evdavex.bitmap.ImageData;
import com.evdavex.core.bitmap.ScaledBitmapDrawable;

public class BitmapLoader {

	/**
	 * Returns a cached bitmap directly and decodes GIF data from its raw bytes into a single
	 * Bitmap. It returns null when the cache gives nothing or gives data of neither kind.
	 */
	public static Bitmap loadBitmap(DecodeRequest request) {
		ImageData data = ImageCache.load(request);
		if (data != null) {
			if (data.isBitmap()) {
				return data.getBitmap();
			}
			if (data.isGif()) {
				return BitmapDecoder.decode(data.getBytes());
			}
		}
		return null;
	}

	public static Bitmap loadBitmapFromPath(String imgPath) {
		return loadBitmap(DecodeRequest.create(imgPath));
	}
	
	public static final Drawable loadDrawable(String imgPath, Context ctx) {
		Drawable drawable = null;
		Bitmap bmp = loadBitmapFromPath(imgPath);
		if (bmp != null) {
			drawable = new ScaledBitmapDrawable(ctx.getResources(), bmp);
		}
		return drawable;
	}

	public static final void setCacheSize(long maxSize) {
		ImageCache.getInstance().setMaxSize(maxSize);
	}
}
