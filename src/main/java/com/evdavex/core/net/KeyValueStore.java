package com.evdavex.core.net;

/**
 * String values stored by key.
 */
public interface KeyValueStore {
	String get(String key);

	void put(String key, String value);
}
