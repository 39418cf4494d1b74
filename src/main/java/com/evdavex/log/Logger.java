/*
 * Routes logging calls: info forwards to logWithTag, while debug and trace forward to infoWithTag,
 * and all three end in empty bodies. Only warn calls android.util.Log, at warning level and with
 * an empty tag.
 */
package com.evdavex.log;

import android.util.Log;

// Verbose and info output is disabled; only warnings are written.
public class Logger {
	
	public static void print(String str) {
	}

	public static void log(int priority, String msg) {
	}

	public static void logWithTag(String tag, String msg) {
	}

	public static void logThrowable(String tag, Throwable e) {
	}
	
	public static void info(String msg) {
		Logger.logWithTag("", msg);
	}
	
	public static void infoWithTag(String tag, String msg) {
	}
	
	public static void infoThrowable(String tag, Throwable e) {
	}
	
	public static void debug(String msg) {
		Logger.infoWithTag("", msg);
	}
	
	public static void trace(String msg) {
		Logger.infoWithTag("", msg);
	}
	
	public static void warn(String msg) {
		Log.w("", msg);
	}
}
