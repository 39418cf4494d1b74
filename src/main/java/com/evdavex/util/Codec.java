/*
 * Thin pass-throughs to android.util.Base64 for encoding and decoding strings and byte arrays;
 * flags go unchanged to the platform call.
 */
package com.evdavex.util;

import android.util.Base64;

public final class Codec {

	public static byte[] decode(String input, int flags) {
		return Base64.decode(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return Base64.decode(input, flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}

	public static byte[] encode(byte[] input, int flags) {
		return Base64.encode(input, flags);
	}
}
