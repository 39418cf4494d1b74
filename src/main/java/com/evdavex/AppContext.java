/*
 * Process-wide holder for the Application context, a debug flag and a ConfigOptions, reached
 * through a singleton that initialize must create before getInstance is called, or getInstance
 * throws.
 */
package com.evdavex;

import android.app.Application;
import android.content.Context;

import com.evdavex.core.config.ConfigOptions;

import java.lang.ref.WeakReference;

public final class AppContext {

	private static AppContext instance;
	private static boolean debug;
	private static WeakReference<Context> context;
	private ConfigOptions config;

	private  AppContext() {}

	public static AppContext getInstance() {
		if (instance ==null) {
			throw new RuntimeException("You must call AppContext.initialize at first!");
		}
		return instance;
	}
	
	/**
	 * Only the first call builds the instance; later calls return it and ignore their argument.
	 */
	public static AppContext initialize(Context ctx) {
		if (instance == null) {
			instance = new AppContext();
			instance.setApplication((Application)ctx.getApplicationContext());
		}
		return instance;
	}

	public static void setDebug(boolean debugOn) {
		debug = debugOn;
	}

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * Null before initialize, or once the weakly held Application has been collected.
	 */
	public static Context getContext() {
		return context == null ? null : context.get();
		
	}
	
	public void setApplication(Application ctx) {
		context = new WeakReference<Context>(ctx);
	}

	public void setConfig(ConfigOptions config) {
		this.config = config;
	}
	
	public ConfigOptions getConfig(){
		return config;
	}
}
