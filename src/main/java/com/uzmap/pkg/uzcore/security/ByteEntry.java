package com.uzmap.pkg.uzcore.security;

/**
 * Bytes kept in a resource cache; its size is their count.
 */
class ByteEntry {
	final byte[] data;

	ByteEntry(byte[] data) {
		this.data = data;
	}

	int size() {
		// Null data counts as size 0.
		return data == null ? 0 : data.length;
	}
}
