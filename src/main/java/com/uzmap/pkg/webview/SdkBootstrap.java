/*
 * Initializes AppContext with ConfigOptions, setting the app key only when the app config is not
 * in debug mode. It then turns debug mode on when the app is a debug build or WidgetManager
 * reports a running widget.
 */
package com.uzmap.pkg.webview;

import android.content.Context;

import com.evdavex.AppContext;
import com.evdavex.core.config.ConfigOptions;
import com.uzmap.pkg.uzcore.WidgetManager;

public final class SdkBootstrap {

	static void setup(Context context) {
		final ConfigOptions config = new ConfigOptions(context);
		// In debug mode no app key is set on the config.
		if (!com.uzmap.pkg.uzapp.AppConfig.isDebug()) {
			config.setAppKey(com.uzmap.pkg.uzapp.AppConfig.getAppKey());
		}
		AppContext.initialize(context).setConfig(config);

		if (shouldEnable()) {
			setDebugMode(true);
		}
	}

	static void setDebugMode(boolean on) {
		AppContext.setDebug(on);
	}

	public static boolean shouldEnable() {
		return isAppDebug() || hasRunningWidget();
	}

	static boolean isAppDebug() {
		return com.uzmap.pkg.uzapp.AppConfig.isDebug();
	}

	static boolean hasRunningWidget() {
		return WidgetManager.getInstance().hasRunningWidget();
	}
}
