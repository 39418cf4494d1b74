/*
 * Describes installed plugins, and can turn one plugin into a JSON object with one-letter keys.
 */
package com.uzmap.pkg.uzkit.update;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

class PluginCache {

	private static boolean initialized = false;
	private List<PluginInfo> plugins;

	class PluginInfo {
		public String name;
		public String version;
		public String path;
		public int versionCode;
		public int size;

		/**
		 * Writes the name under "n", the path under "p" and the size under "s".
		 */
		public JSONObject toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("n", name);
				json.put("p", path);
				json.put("v", version);
				json.put("v", versionCode);
				json.put("s", size);
			} catch (Exception e) {
			}
			return json;
		}
	}

	/**
	 * Returns the cached list when one is set, and null otherwise.
	 */
	List<PluginInfo> loadPlugins(Context context) {
		if (plugins != null) {
			return plugins;
		}
		try {
			boolean loaded = initialized;
		} catch (Exception e) {

		}
		return null;
	}
}
