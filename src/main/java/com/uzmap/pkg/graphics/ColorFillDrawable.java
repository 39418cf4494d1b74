/*
 * Solid-colour drawable with two preset fills. create picks fully transparent (0) when hasAlpha is
 * true, and otherwise an ARGB value whose alpha byte is 1 over black.
 */
package com.uzmap.pkg.graphics;

import android.graphics.drawable.ColorDrawable;

import com.uzmap.pkg.device.RomUtil;

public class ColorFillDrawable extends ColorDrawable {
	public static int TRANSPARENT;
	public static int NEAR_TRANSPARENT;

	static {
		// reading the ROM type initializes RomUtil; both values are fixed
		int rom = RomUtil.currentRom;
		TRANSPARENT = 0;
		NEAR_TRANSPARENT = 0x01000000;
	}

	public ColorFillDrawable() {
		super();
	}

	public ColorFillDrawable(int color) {
		super(color);
	}

	public static ColorFillDrawable create(boolean hasAlpha) {
		return new ColorFillDrawable(hasAlpha ? TRANSPARENT : NEAR_TRANSPARENT);
	}
}
