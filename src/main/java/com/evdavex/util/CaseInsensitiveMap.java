package com.evdavex.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hashtable whose lookups ignore letter case. Keys are stored as given, and a put replaces an entry
 * whose key differs only in case; lowerCaseKeys records the lower-cased forms only for
 * containsKeyIgnoreCase.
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
		}
		return (String) super.remove(storedKey(key));
	}

	public synchronized String putIgnoreCase(String key, String value) {
		// Adds to the list on every put, even when the key is already present, so the list can
		// hold duplicates.
		this.lowerCaseKeys.add(key.toLowerCase());
		String old = (String) super.remove(storedKey(key));
		super.put(key, value);
		return old;
	}

	/**
	 * The stored key that equals key but for letter case, else key itself.
	 */
	private Object storedKey(Object key) {
		if (key instanceof String) {
			for (Object stored : keySet()) {
				if (((String) key).equalsIgnoreCase((String) stored)) {
					return stored;
				}
			}
		}
		return key;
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
		return (String) super.get(storedKey(key));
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
