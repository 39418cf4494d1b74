package com.evdavex.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A least-recently-used cache bounded by the summed sizeOf of its entries. Subclasses may
 * override sizeOf, create (a value for a missing key) and onEvicted.
 */
public class LruCache<K, V> {
	/**
	 * Access order (true) makes iteration start at the least recently used entry, which trimToSize
	 * removes first.
	 */
	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);
	private final int maxSize;
	private int size;

	public LruCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
	}

	@SuppressWarnings("unchecked")
	public final V get(Object key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		// create runs outside the lock, so two threads may create a value for one key. The later
		// put then replaces the earlier, reported as onEvicted(false, ...).
		synchronized (this) {
			V value = map.get(key);
			if (value != null) {
				return value;
			}
		}
		V created = create((K) key);
		if (created == null) {
			return null;
		}
		put((K) key, created);
		return created;
	}

	public final V put(K key, V value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		V previous;
		synchronized (this) {
			// The new value is counted before the swap and the replaced one is subtracted after.
			// For example, replacing a size-3 value with a size-5 value raises size by 2.
			size += sizeOf(key, value);
			previous = map.put(key, value);
			if (previous != null) {
				size -= sizeOf(key, previous);
			}
		}
		if (previous != null) {
			// onEvicted is always called without holding the lock, so a subclass may do slow work
			// or call the cache from it.
			onEvicted(false, key, previous, value);
		}
		trimToSize(maxSize);
		return previous;
	}

	private void trimToSize(int max) {
		while (true) {
			K key;
			V value;
			synchronized (this) {
				// A single entry bigger than maxSize is evicted right after its own put.
				if (size <= max || map.isEmpty()) {
					break;
				}
				Map.Entry<K, V> eldest = map.entrySet().iterator().next();
				key = eldest.getKey();
				value = eldest.getValue();
				map.remove(key);
				size -= sizeOf(key, value);
			}
			onEvicted(true, key, value, null);
		}
	}

	public final void evictAll() {
		// -1 is below any size, so every entry goes, each one reported to onEvicted.
		trimToSize(-1);
	}

	protected V create(K key) {
		return null;
	}

	protected int sizeOf(K key, V value) {
		// By default each entry counts 1, so maxSize is an entry count unless sizeOf is
		// overridden.
		return 1;
	}

	/** evicted is true when the entry left to make room, false when put replaced it. */
	protected void onEvicted(boolean evicted, K key, V oldValue, V newValue) {
	}
}
