/*
 * Lazily created singleton over the app's default SharedPreferences that stores the debug TCP and
 * HTTP addresses and a last-time value for each app id.
 */
package com.uzmap.pkg.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DebugPrefs {

	private static DebugPrefs instance;

	private SharedPreferences prefs;

	private DebugPrefs(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static DebugPrefs getInstance(Context context) {
		// Not synchronized; the first caller's context builds the instance and later contexts are
		// ignored.
		if (instance == null)
			instance = new DebugPrefs(context);
		return instance;
	}

	public String getTcpAddress() {
		return prefs.getString("debug_tcp_address", null);
	}

	public void setTcpAddress(String address) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("debug_tcp_address", address);
		// commit() writes synchronously and blocks the calling thread until the write finishes.
		edit.commit();
	}

	public void setLastTime(String appId, long time) {
		SharedPreferences.Editor edit = prefs.edit();
		// One key per app id, e.g. app id "A1" is stored under "last_time_A1".
		edit.putLong("last_time_" + appId, time);
		edit.commit();
	}

	public String getHttpAddress() {
		return prefs.getString("debug_http_address", null);
	}

	public void setHttpAddress(String address) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("debug_http_address", address);
		edit.commit();
	}

	public long getLastTime(String appId) {
		// Returns 0 when nothing was stored for that app id.
		return prefs.getLong("last_time_" + appId, 0l);
	}

}
