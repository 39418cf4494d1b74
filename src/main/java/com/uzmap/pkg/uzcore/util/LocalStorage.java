/*
 * Wraps a single SharedPreferences file named UzLocalStorage as a lazily created singleton. Reads
 * go straight to the preferences, and every write goes through one shared editor and is committed
 * synchronously before returning.
 */
package com.uzmap.pkg.uzcore.util;

import android.content.SharedPreferences;

import java.util.Map;

import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.external.DisplayConstants;

public class LocalStorage {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private static LocalStorage instance;

	private LocalStorage() {
		prefs = AppContext.getInstance().getContext().getSharedPreferences("UzLocalStorage", DisplayConstants.SHARED_PREFS_MODE);
		editor = prefs.edit();
	}

	public static LocalStorage getInstance() {
		if (instance == null) {
			instance = new LocalStorage();
		}
		return instance;
	}

	public String getString(String key) {
		// A missing key returns the empty string, not null.
		return prefs.getString(key, "");
	}

	public Map<String, ?> getAll() {
		return prefs.getAll();
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public void clearAll() {
		editor.clear();
		editor.commit();
	}

	public void remove(String key) {
		editor.remove(key);
		editor.commit();
	}
}
