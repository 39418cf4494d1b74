package com.uzmap.pkg.uzcore;

/**
 * Engine-wide display settings.
 */
public final class CoreConfig {
	private static boolean fitWidth;

	private CoreConfig() {
	}

	/** Whether full-screen images are scaled to the screen width and cropped top and bottom. */
	public static boolean isFitWidth() {
		// No method here sets it, so it reads false.
		return fitWidth;
	}
}
