package com.uzmap.pkg.device;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells vendor ROMs apart, for their own status bar flags.
 */
public final class RomUtil {

	/** The device's API level. */
	public static final int sdkVersion = Build.VERSION.SDK_INT;
	/** The vendor ROM: 1 MIUI, 2 Flyme, 0 any other. */
	public static final int currentRom = isMiui() ? 1 : isFlyme() ? 2 : 0;

	private RomUtil() {
	}

	public static boolean isMiui() {
		return getMiuiVersion() > 0;
	}

	public static boolean isFlyme() {
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
	}

	/** The MIUI version number ("V9" gives 9), 0 when the ROM is not MIUI. */
	public static int getMiuiVersion() {
		String name = systemProperty("ro.miui.ui.version.name");
		if (name == null || !name.startsWith("V")) {
			return 0;
		}
		try {
			// "V12" gives 12. "V12.5" or any other non-number suffix fails here and counts as not
			// MIUI.
			return Integer.parseInt(name.substring(1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String systemProperty(String key) {
		try {
			// SystemProperties is not open to apps, so it is reached by reflection. Any failure
			// reads as no property, so the ROM counts as not MIUI.
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
