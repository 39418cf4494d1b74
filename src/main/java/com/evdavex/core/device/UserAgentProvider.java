package com.evdavex.core.device;

/**
 * The device's HTTP user agent, as the platform reports it.
 */
public final class UserAgentProvider {

	private UserAgentProvider() {
	}

	public static String getUserAgent() {
		// Gives an empty string when the property is unset, never null.
		return System.getProperty("http.agent", "");
	}
}
