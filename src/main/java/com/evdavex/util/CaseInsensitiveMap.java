package com.evdavex.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hashtable whose lookups try the lower-cased key first and then the key as given. Keys are stored
 * as given, while lowerCaseKeys records the lower-cased forms only for containsKeyIgnoreCase.
 */
public class CaseInsensitiveMap extends Hashtable {

	private static final long serialVersionUID = 3510030188401815756L;
	private List<String> lowerCaseKeys = new ArrayList<String>();
	/**
	 * Removes one lower-cased entry from lowerCaseKeys. Duplicates added by repeated puts stay in
	 * the list.
	 */
	public synchronized String removeIgnoreCase(Object key) {
		if (key instanceof String) {
			String strKey = key.toString().toLowerCase();
			this.lowerCaseKeys.remove(strKey);
			String value = (String) super.remove(strKey);
			if (value != null) {
				return value;
			}
		}
		return (String) super.remove(key);
	}

	public synchronized String putIgnoreCase(String key, String value) {
		// Adds to the list on every put, even when the key is already present, so the list can
		// hold duplicates.
		this.lowerCaseKeys.add(key.toLowerCase());
		return (String) super.put(key, value);
	}

	/**
	 * Reads the list without synchronization and never consults the table itself.
	 */
	public boolean containsKeyIgnoreCase(String key) {
		String targetKey = key.toLowerCase();
		if (lowerCaseKeys.contains(targetKey)) {
			return true;
		}
		return false;
	}

	public synchronized String getIgnoreCase(Object key) {
		if (key instanceof String) {
			String value = (String) super.get(key.toString().toLowerCase());
			if (value != null) {
				return value;
			}
		}
		return (String) super.get(key);
	}

	@Override
	public Object get(Object key) {
		return getIgnoreCase(key);
	}

	@Override
	public Object put(Object key, Object value) {
		// Keys and values must be Strings, or a ClassCastException is thrown.
		return putIgnoreCase((String) key, (String) value);
	}

	@Override
	public synchronized void putAll(Map map) {
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			lowerCaseKeys.add(key.toLowerCase());
		}
		super.putAll(map);
	}

	@Override
	public Object remove(Object key) {
		return removeIgnoreCase(key);
	}
}
