/*
 * Hashtable of String headers that also records a lowercase copy of each key in keysLower when
 * entries are added, and drops keys from that list on removal. put and remove funnel into the
 * synchronized putEntry and removeEntry, so the table and the list change under the same lock.
 */
package com.uzmap.pkg.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class HeaderMap extends Hashtable {

    private static final long serialVersionUID = 3510030188401815756L;
    private LinkedList<String> keysLower = new LinkedList<String>();

    public HeaderMap() {
        super();
    }

    /**
     * Scans the entries instead of doing a lookup, so any capitalisation of the key matches. If
     * several keys match, Hashtable iteration order decides which is returned; null means none
     * matched.
     */
    public String getUserAgent() {
        String userAgent = null;
        Set<Map.Entry> entrys = this.entrySet();
        Iterator<Map.Entry> iter = entrys.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            if (key != null && "user-agent".equalsIgnoreCase(key)) {
                userAgent = entry.getValue();
                break;
            }
        }
        return userAgent;
    }

    public synchronized String removeEntry(Object key) {
        keysLower.remove(key);
        return (String) super.remove(key);
    }

    public synchronized String putEntry(String key, String value) {
        // Appends on every call, so putting the same key twice leaves two lowercase copies in
        // keysLower.
        keysLower.add(key.toLowerCase());
        return (String) super.put(key, value);
    }

    @Override
    public Object put(Object key, Object value) {
        // Both arguments are cast, so a non-String key or value throws ClassCastException.
        return putEntry((String) key, (String) value);
    }

    @Override
    public synchronized void putAll(Map values) {
        Set keySet = values.keySet();

        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            keysLower.add(key.toLowerCase());
        }

        super.putAll(values);
    }

    @Override
    public Object remove(Object key) {
        return removeEntry(key);
    }
}
