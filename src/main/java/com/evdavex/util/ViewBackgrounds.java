/*
 * Scales a bitmap to cover a target size and crops the overflow evenly from both sides. Also sets
 * view backgrounds through whichever API the running platform level offers.
 */
package com.evdavex.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.uzmap.pkg.uzcore.CoreConfig;

public final class ViewBackgrounds {
	public static Bitmap scaleAndCrop(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return bitmap;
		}
		// Fit-width mode scales to the target width and crops top and bottom. For example, 100x200
		// into 50x60 scales to 50x100, giving top 20 and a 50x60 output.
		if (CoreConfig.isFitWidth()) {
			try {
				Bitmap temp = Bitmap.createScaledBitmap(bitmap, width, Math
						.round(width * bitmap.getHeight() * 1.0f
								/ bitmap.getWidth()), false);
				int top = (temp.getHeight() - height) / 2;
				if (top < 0)
					top = 0;
				Bitmap output = Bitmap
						.createBitmap(temp, 0, top, temp.getWidth(),
								temp.getHeight() - top * 2);
				if (!output.equals(temp) && temp != bitmap) {
					temp.recycle();
				}
				return output;
			} catch (Exception e) {
				return bitmap;
			}

		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// A matching aspect ratio returns the source unscaled, even if its size differs.
		if (w * height == h * width) {
			return bitmap;
		}
		int left, top;
		float scale;
		// When the source is wider than the target, it is scaled by height and cropped at the
		// sides. For example, 200x100 into 100x100 gives scale 1, left 50 and a 100x100 crop.
		if (w * height > h * width) {
			left = top = 0;
			scale = ((float) height) / h;
			left = Math.round((width - w * scale) * 0.5f);
			if (left < 0) {
				left = -left;
			}

		} else {
			top = left = 0;
			scale = ((float) width) / w;
			top = Math.round((height - h * scale) * 0.5f);
			if (top < 0) {
				top = -top;
			}
		}
		int tw = Math.round(w * scale);
		int th = Math.round(h * scale);
		// Left is reset when it exceeds tw, so the crop rectangle stays inside the scaled bitmap.
		if (left > tw) {
			left = 0;
		}
		try {
			Bitmap temp = Bitmap.createScaledBitmap(bitmap, tw, th, false);
			Bitmap output = Bitmap.createBitmap(temp, left, top, temp
					.getWidth()
					- left * 2, temp.getHeight() - top * 2);
			if (!output.equals(temp) && temp != bitmap) {
				temp.recycle();
			}
			return output;
		} catch (Exception e) {
			// Any failure returns the source bitmap.
			return bitmap;
		}
	}

	public static void setBackground(View view, Drawable d) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(d);
		} else {
			view.setBackgroundDrawable(d);
		}
	}
}
