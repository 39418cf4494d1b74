/*
 * Growable String array: add appends and grows the backing array when it is full, and toArray
 * copies out the filled part.
 */
package com.uzmap.pkg.util;

public final class StringArrayBuilder {
    private String[] items;
    private int size;

    public StringArrayBuilder(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
        items = new String[capacity];
    }

    private void ensureCapacity(int required) {
        // Capacity doubles, or becomes the required size when doubling gives less: from 0 it grows
        // to 1, and from 2 to 4.
        int newcapacity = Math.max(items.length << 1, required);
        String[] newbuffer = new String[newcapacity];
        System.arraycopy(items, 0, newbuffer, 0, size);
        items = newbuffer;
    }

    public void add(String item) {
        int newSize = size + 1;
        if (newSize > items.length) {
            ensureCapacity(newSize);
        }
        items[size] = item;
        size = newSize;
    }

    public String[] toArray() {
        // Always a new array of exactly size items, zero-length when nothing was added and never
        // null.
        String[] arrayContent = new String[size];
        int alen = arrayContent.length;
        if (alen > 0) {
            System.arraycopy(items, 0, arrayContent, 0, alen);
        }
        return arrayContent;
    }
}
