/*
 * Reads the system display metrics once, at class load, into static fields and converts between
 * pixels and dp with them. scaleFactor maps a 750-unit design width onto the screen width.
 */
package com.dorrobex.page;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    public static final float density = metrics.density;
    /**
     * For example, a 1080-pixel-wide screen gives 1080 / 750 = 1.44.
     */
    public static final float scaleFactor = metrics.widthPixels / 750F;
    public static final int screenWidth = metrics.widthPixels;
    public static final int screenHeight = metrics.heightPixels;
    /**
     * Not final, so callers may change it at runtime.
     */
    public static int minTouchSize = (int) (1.5F * density);

    public static float pxToDp(float px) {
        return px / metrics.density;
    }

    public static int getScreenHeight() {
        return metrics.heightPixels;
    }

    public static int pxToDpRounded(int px) {
        // Adding 0.49 makes this almost a ceiling: at density 2, 3 px gives 1.5 + 0.49 = 1.99,
        // rounding to 2, and 4 px gives 2.49, rounding to 2.
        return Math.round(px / metrics.density + 0.49F);
    }

    public static int dpToPx(float dp) {
        // Truncates, unlike dpToPxRounded: at density 2.625, 1 dp gives 2 here but 3 there.
        return (int) (metrics.density * dp);
    }

    public static int dpToPxRounded(int dp) {
        return Math.round(metrics.density * dp);
    }
}
