package com.uzmap.pkg.uzcore.external;

/**
 * Stand-in for the engine's native crypto library (a JNI .so, not served). It holds no key and
 * decodes nothing: the key seed is empty and data comes back as it was given.
 */
public final class NativeCrypto {

	public static String keySeed(Object owner) {
		return "";
	}

	public static byte[] crypt(byte[] data, String key) {
		return data;
	}
}
