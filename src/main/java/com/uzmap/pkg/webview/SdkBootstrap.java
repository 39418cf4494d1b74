package com.uzmap.pkg.webview;

import android.content.Context;

import com.evdavex.Engine;
import com.evdavex.core.config.EngineConfig;
import com.uzmap.pkg.uzcore.WidgetManager;

public final class SdkBootstrap {

	static void setup(Context context) {
		final EngineConfig config = new EngineConfig(context);
		// The app key is set only outside debug builds; debug builds leave it unset.
		if (!com.uzmap.pkg.uzapp.AppConfig.isDebug()) {
			config.setAppKey(com.uzmap.pkg.uzapp.AppConfig.getAppKey());
		}
		Engine.getInstance(context).setConfig(config);

		// Debug mode is only ever switched on here, never off, even when neither condition holds.
		if (shouldEnable()) {
			setDebugMode(true);
		}
	}

	static void setDebugMode(boolean on) {
		Engine.setDebugEnabled(on);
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
