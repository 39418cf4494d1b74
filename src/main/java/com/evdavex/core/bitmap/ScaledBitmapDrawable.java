package com.evdavex.core.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable at the density of the resources it is made with.
 */
public class ScaledBitmapDrawable extends BitmapDrawable {

	public ScaledBitmapDrawable(Resources res, Bitmap bitmap) {
		// The resources set the target density, so the bitmap is scaled for the display when
		// drawn.
		super(res, bitmap);
	}
}
