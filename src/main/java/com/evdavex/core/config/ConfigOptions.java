package com.evdavex.core.config;

import android.content.Context;

/**
 * The engine's configuration, made once at start and handed to AppContext.setConfig.
 */
public class ConfigOptions {
	private final Context context;
	private String appKey;

	public ConfigOptions(Context context) {
		// The application context is kept so a passed-in Activity is not held by the
		// configuration.
		this.context = context.getApplicationContext();
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
