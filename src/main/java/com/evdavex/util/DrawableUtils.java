package com.evdavex.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables built in code, with no resources behind them.
 */
public final class DrawableUtils {
	/** Side of the placeholder square, in dip. */
	private static final int PLACEHOLDER_SIZE = 48;

	private DrawableUtils() {
	}

	/** A plain light grey square of 48 dip, shown where an image could not be had. */
	public static Drawable createPlaceholder() {
		// This uses the system display density: 48 dip at density 2.0 gives 96 px, and at 2.625
		// gives 126 px.
		int size = (int) (PLACEHOLDER_SIZE * Resources.getSystem().getDisplayMetrics().density);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.LTGRAY);
		// Without setSize, a GradientDrawable reports -1 as its intrinsic size and just fills its
		// bounds.
		drawable.setSize(size, size);
		return drawable;
	}
}
