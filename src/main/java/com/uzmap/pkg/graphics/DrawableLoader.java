/*
 * Builds background drawables from an image URL or a colour string, falling back to
 * ColorFillDrawable fills. loadDrawable sends a screen-sized DecodeRequest with cacheable off to
 * ImageCache and wraps the result in a top-aligned ScaledBitmapDrawable. loadDrawableWithFallback
 * and transparentDrawable produce ColorFillDrawable instances.
 */
package com.uzmap.pkg.graphics;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.evdavex.bitmap.BitmapDecoder;
import com.evdavex.bitmap.DecodeRequest;
import com.evdavex.core.bitmap.ImageCache;
import com.evdavex.bitmap.ImageData;
import com.evdavex.core.bitmap.ScaledBitmapDrawable;
import com.evdavex.util.StringUtils;
import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.DensityUtil;
import com.uzmap.pkg.uzcore.external.AppUtils;

public final class DrawableLoader {
    /**
     * Copied once when this class initializes, so it keeps the value ColorFillDrawable.TRANSPARENT
     * held then, which that class's static block sets to 0.
     */
    public static final int TRANSPARENT_COLOR = ColorFillDrawable.TRANSPARENT;

    public static int getTransparentColor() {
        return TRANSPARENT_COLOR;
    }

	public static Drawable loadDrawable(String url) {
		Drawable drawable = null;
		if (!StringUtils.isEmpty(url)) {
			int dw = DensityUtil.getInstance().screenWidth;
			int dh = DensityUtil.getInstance().screenHeight;
			// In landscape the larger screen dimension becomes the width, so 1080x1920 becomes
			// 1920x1080 and the decode target follows the displayed orientation.
			if (DensityUtil.isLandscape()) {
				int tw = dw;
				dw = Math.max(dw, dh);
				dh = Math.min(tw, dh);
			}
			DecodeRequest request = DecodeRequest.create(url);
			request.width = dw;
			request.height = dh;
			request.cacheable = false;
			ImageData data = ImageCache.load(request);
			if (data != null) {
				if (data.isBitmap()) {
					drawable = new ScaledBitmapDrawable(AppContext.getInstance().getContext().getResources(), data.getBitmap());
				}
				if (data.isGif()) {
					drawable = new ScaledBitmapDrawable(AppContext.getInstance().getContext().getResources(), BitmapDecoder.decode(data.getBytes()));
				}
				((ScaledBitmapDrawable) drawable).setGravity(Gravity.TOP);
				return drawable;
			}
			// below API 24 a failed load yields no drawable
			if (AppUtils.apiLevel < 24) {
				return drawable;
			}
		}
		// Reached for an empty URL, or for a failed load on API 24 and above. The false argument
		// selects the near-transparent fill rather than colour 0.
		return transparentDrawable(false);
	}

	public static Drawable transparentDrawable(boolean isApiLevelLow) {
		return ColorFillDrawable.create(isApiLevelLow);
	}

	public static Drawable createColorDrawable(int color) {
		return new ColorFillDrawable(color);
	}

	public static boolean isTransparentColor(int decodeColor) {
		return decodeColor == TRANSPARENT_COLOR;
	}

	/**
	 * An empty bgcolor gives the near-transparent fill, a string that is not a colour gives null,
	 * and a colour that parses to 0 gives a fill chosen by isApiLevelLow (true means colour 0).
	 * Any other colour is used as it is.
	 */
	public static Drawable loadDrawableWithFallback(String bgcolor, boolean isApiLevelLow) {
		Drawable d = null;
		if (!StringUtils.isEmpty(bgcolor)) {
			if (StringUtils.isColor(bgcolor)) {
				int color = StringUtils.parseColor(bgcolor);
				if (color == 0) {
					d = transparentDrawable(isApiLevelLow);
				} else {
					d = new ColorFillDrawable(color);
				}
			}
		} else {
			d = transparentDrawable(false);
		}
		return d;
	}
}
