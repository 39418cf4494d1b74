/*
 * Adapts the shared LocalStorage instance to the KeyValueStore interface, storing strings by key.
 */
package com.evdavex.net.client;

import com.evdavex.core.net.KeyValueStore;
import com.uzmap.pkg.uzcore.util.LocalStorage;

/**
 * KeyValueStore 接口用于数据存取
 */

public class StorageAdapter implements KeyValueStore {
	private LocalStorage store = LocalStorage.getInstance();

	@Override
	public String get(String key) {
		return this.store.getString(key);
	}

	@Override
	public void put(String key, String value) {
		// Pairs with a null key or a null value are silently skipped.
		if (!(key == null || value == null)) {
			this.store.putString(key, value);
		}
	}
}
