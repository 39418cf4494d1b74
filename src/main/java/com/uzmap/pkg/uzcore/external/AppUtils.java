package com.uzmap.pkg.uzcore.external;

import android.os.Build;

/**
 * apiLevel is read once when the class loads and is fixed for the process.
 */
public final class AppUtils {

	/**
	 * The device's API level.
	 */
	public static final int apiLevel = Build.VERSION.SDK_INT;
}
