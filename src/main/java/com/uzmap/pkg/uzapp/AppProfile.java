package com.uzmap.pkg.uzapp;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's profile as the resource cipher reads it: its id hash and whether its resources are
 * encrypted. This app's own assets are plain, so encryption is off.
 */
public final class AppProfile {

	public static boolean isEncryptionOn() {
		return false;
	}

	/** The MD5 of the app key (of "" when the manifest names none), 32 hex digits. */
	public static String getIdHash() {
		String appKey = AppConfig.getAppKey();
		try {
			// An absent app key hashes "" so the result is still 32 digits.
			byte[] md5 = MessageDigest.getInstance("MD5").digest((appKey == null ? "" : appKey).getBytes());
			// %032x restores the leading zeros that BigInteger drops, so the hash is always 32
			// digits.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
