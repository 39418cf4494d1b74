package com.evdavex.net.client;

import com.evdavex.core.net.KeyValueStore;
import com.uzmap.pkg.core.store.SharedStore;

/**
 * KeyValueStore 接口用于数据存取
 */

public class StorageAdapter implements KeyValueStore {
	private SharedStore store = SharedStore.getInstance();

	@Override
	public String get(String key) {
		return this.store.get(key);
	}

	@Override
	public void put(String key, String value) {
		// Null keys or values are skipped, so they never overwrite a stored entry.
		if (!(key == null || value == null)) {
			this.store.put(key, value);
		}
	}
}
