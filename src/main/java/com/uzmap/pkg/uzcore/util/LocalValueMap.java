/*
 * Holds key-value pairs in insertion order in one shared instance, filtering what gets stored.
 */
package com.uzmap.pkg.uzcore.util;

import java.util.LinkedHashMap;

public class LocalValueMap {

	private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	public static LocalValueMap getInstance() {
		return instance;
	}

	private static LocalValueMap instance = new LocalValueMap();

	private boolean isFinite(double d) {
		return !Double.isInfinite(d) && !Double.isNaN(d);
	}

	public LocalValueMap put(String key, Object o) {
		// Putting null deletes the key, and NaN or infinite numbers are ignored, leaving any
		// earlier value in place.
		if (o == null) {
			map.remove(key);
			return this;
		}
		if (o instanceof Number) {
			if (!isFinite(((Number) o).doubleValue())) {
				return this;
			}
		}
		map.put(key, o);
		return this;
	}

	public Object get(String key) {
		// A null key or a missing entry reads as the empty string, so callers never receive null.
		if (key == null) {
			return "";
		}
		Object value = map.get(key);

		if (value == null) {
			return "";
		} else {
			return value;
		}
	}

	public LocalValueMap putIfNotNull(String key, Object o) {
		if (key != null && o != null) {
			return put(key, o);
		}
		return this;
	}

	public void clear() {
		map.clear();
	}
}
