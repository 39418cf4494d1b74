/*
 * Log entry points with empty bodies; each call discards its message.
 */
package com.uzmap.pkg.debug;

public class DebugLog {

	public static void logVerbose(String str) {
	}
	
	public static void logInfo(String str) {
	}
	
	public static void logWarn(String str) {
	}
}
