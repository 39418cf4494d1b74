/*
 * Guards SdkBootstrap.setup with a static flag so that repeat calls return without running it
 * again.
 */
package com.uzmap.pkg.webview;

import android.content.Context;

public class SdkInitializer {

	private static boolean initialized = false;

	public static void init(Context context) {
		if (initialized) {
			return;
		}
		SdkBootstrap.setup(context);
		initialized = true;
	}
}
