package com.evdavex.util;

import android.graphics.Color;

import java.util.Random;

/**
 * String helpers shared by the engine: emptiness, numbers, colours, hashes and random keys.
 */
public final class StringUtils {
	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new Random();

	private StringUtils() {
	}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Where the code keeps its own names hidden. No decoder is written here: the text is given back
	 * as it is.
	 */
	public static String decode(String input) {
		return input;
	}

	/** Null gives 0; never negative, as list views keep negative view types for headers and footers. */
	public static int hash(Object value) {
		// For example, a hashCode of -5 becomes 2147483643.
		return value == null ? 0 : value.hashCode() & Integer.MAX_VALUE;
	}

	/** A decimal number such as "2", "-1.5" or ".5". */
	public static boolean isNumeric(String text) {
		// Surrounding spaces are trimmed. "2." is accepted, while "." and "1e3" are not.
		return !isEmpty(text) && text.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	public static boolean isColor(String text) {
		try {
			parseColor(text);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** #rgb, #rrggbb, #aarrggbb or a colour name; throws IllegalArgumentException otherwise. */
	public static int parseColor(String text) {
		String color = text.trim();
		if (color.length() == 4 && color.charAt(0) == '#') {
			// Each digit is doubled, so "#f80" becomes "#ff8800", because Color.parseColor takes
			// no short form.
			color = new StringBuilder("#").append(color.charAt(1)).append(color.charAt(1))
					.append(color.charAt(2)).append(color.charAt(2))
					.append(color.charAt(3)).append(color.charAt(3)).toString();
		}
		return Color.parseColor(color);
	}

	public static String randomString(int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn from the 62 letters and digits.
			builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return builder.toString();
	}
}
