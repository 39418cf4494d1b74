/*
 * Reads the screen's size and density from the app context's resources, or from the system's when
 * there is no context yet, and converts pixels to dp and back with one density fixed when the
 * class loads. The one instance takes its sizes on first use and keeps them, so later rotations or
 * size changes are not seen in its fields.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.evdavex.AppContext;

/**
 * The screen's size and density, and the app's version.
 */
public final class DensityUtil {
    /**
     * Read once when the class is loaded; at density 2.0 the default pull threshold is 60 × 2 =
     * 120 px.
     */
    public static final float scale = resources().getDisplayMetrics().density;
    public static final float pixelRatio = scale;
    private static DensityUtil instance;

    public final int screenWidth;
    public final int screenHeight;
    public final int displayWidth;
    public final int displayHeight;
    /** How far a page is pulled before it refreshes, when its header does not say. */
    public final int defaultThreshold;

    private DensityUtil() {
        DisplayMetrics metrics = resources().getDisplayMetrics();
        screenWidth = displayWidth = metrics.widthPixels;
        screenHeight = displayHeight = metrics.heightPixels;
        defaultThreshold = (int) (60 * scale);
    }

    private static Resources resources() {
        Context context = AppContext.getContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static DensityUtil getInstance() {
        if (instance == null) {
            instance = new DensityUtil();
        }
        return instance;
    }

    /**
     * Rounds to the nearest dp: 100 px at scale 3 gives 33.3 + 0.5, cut to 33.
     */
    public static int toDp(int px) {
        return (int) (px / scale + 0.5f);
    }

    public static boolean isLandscape() {
        return resources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The app's version name, or "" when it has none. */
    public String getVersion() {
        Context context = AppContext.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }
}
