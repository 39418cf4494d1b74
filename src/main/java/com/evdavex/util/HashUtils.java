/*
 * Produces hex strings from hashCode values, either for a whole object or for a string's two
 * halves joined by an underscore.
 */
package com.evdavex.util;

public class HashUtils {

	public static String toHexHash(Object obj) {
		try {
			String str = Integer.toHexString(obj.hashCode());
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	/**
	 * 将字符串平分为两部分,分别hash后以下划线连接
	 */
	public static String splitHash(String text) {
		// For odd lengths the second half gets the extra character: "abcde" hashes "ab" and "cde".
		int len = text.length() / 2;
		String part1 = text.substring(0, len);
		String part2 = text.substring(len);
		String part1Hash = HashUtils.hashOfString(part1);
		String part2Hash = HashUtils.hashOfString(part2);
		StringBuilder sb = new StringBuilder(part1Hash);
		sb.append("_").append(part2Hash);
		return sb.toString();
	}

	public static String hashOfString(String text) {
		return HashUtils.toHexHash(text);
	}

	public static String hashOf(Object obj) {
		return HashUtils.toHexHash(obj);
	}

}
