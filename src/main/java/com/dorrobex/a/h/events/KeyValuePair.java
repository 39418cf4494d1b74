/*
 * Pairs a String key with an Object value; both fields are final and set only in the constructor.
 */
package com.dorrobex.a.h.events;

public class KeyValuePair {
    public final String key;
    public final Object value;

    public KeyValuePair(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
