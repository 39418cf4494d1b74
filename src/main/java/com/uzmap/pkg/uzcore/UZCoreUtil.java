package com.uzmap.pkg.uzcore;

/**
 * Helpers of the engine's core.
 */
public final class UZCoreUtil {
    private static final String UZ_VERSION = "1.0.0";

    public static int dipToPix(int dip) {
        return (int) (dip * DensityUtil.scale + 0.5f);
    }

    /** The version of the page engine. */
    public static String getUzVersion() {
        return UZ_VERSION;
    }
}
