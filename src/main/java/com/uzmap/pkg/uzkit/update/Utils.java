/*
 * Static helpers for storage paths, Base64 decoding, JSON string escaping and logging.
 * getCrashLogDir builds on getStorageRoot, which picks either the app's own external folder or the
 * shared external storage root, depending on scoped storage rules.
 */
package com.uzmap.pkg.uzkit.update;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;

public class Utils {

	public static String getCrashLogDir(final Context context) {
		return new StringBuilder()
		.append(getStorageRoot(context))
		.append("UZMap/log/crash/")
		.toString();
	}

	public static boolean isExternalStorageMounted() {
	    String state = Environment.getExternalStorageState();
	    if (state.equals(Environment.MEDIA_MOUNTED)) {
	    	return true;
	    } else {
	    	return false;
	    }
	}

	/**
	 * A null input decodes as an empty string. Bytes are read and written in the platform's
	 * default charset.
	 */
	public static String decodeBase64String(String src) {
		if (src == null) {
			src = "";
		}
		return new String(decodeBase64(src.getBytes()));
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static byte[] decodeBase64(byte[] src) {
		if (src == null) {
			throw new NullPointerException("decode byte can not be null");
		}
		// Base64.decode throws IllegalArgumentException for malformed input.
		return Base64.decode(src, Base64.NO_WRAP);
	}

	/**
	 * Escapes double quotes, apostrophes, backslashes and slashes with a backslash, and writes
	 * named escapes for carriage return, newline, form feed, backspace and tab. Any other
	 * character below 32 becomes a backslash, the letter u and four hex digits, so character 1
	 * becomes backslash u 0001. Null or empty input is returned as it is.
	 */
	public static synchronized String escapeJson(String pSource) {
		if (isEmpty(pSource)) {
			return pSource;
		}
		StringBuilder resultSb = new StringBuilder();

		final int size = pSource.length();
		for (int i = 0; i < size; i++) {
			char ch = pSource.charAt(i);

			switch (ch) {
			case '"':
			case '\\':
			case '\'':
			case '/':
				resultSb.append('\\');
				resultSb.append(ch);
				continue;
			case '\r':
				resultSb.append("\\r");
				continue;
			case '\n':
				resultSb.append("\\n");
				continue;
			case '\f':
				resultSb.append("\\f");
				continue;
			case '\b':
				resultSb.append("\\b");
				continue;
			case '\t':
				resultSb.append("\\t");
				continue;
			}

			if (ch < 32) {
				resultSb.append('\\');
				resultSb.append('u');
				resultSb.append(String.format("%04x", (int) ch));
				continue;
			}

			resultSb.append(ch);
		}

		return resultSb.toString();
	}

	/**
	 * The result always ends in a separator, so callers such as getCrashLogDir can append a
	 * relative path.
	 */
	public static String getStorageRoot(final Context context) {
		if (requiresScopedStorage(context)) {
			return new StringBuilder()
					.append(context.getExternalFilesDir("fslegacy").getAbsolutePath())
					.append(File.separator)
					.toString();
		} else {
			return new StringBuilder()
					.append(Environment.getExternalStorageDirectory().getAbsolutePath())
					.append(File.separator)
					.toString();
		}
	}

	/**
	 * Scoped storage applies only on devices above API 29 (Android 10), and only when the app also
	 * targets a level above 29.
	 */
	private static boolean requiresScopedStorage(final Context context) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			return false;
		}
		return context.getApplicationInfo().targetSdkVersion > 29;
	}

	public static final void logDebug(String logMsg) {
		// Intentionally a no-op.
	}

	public static final void logInfo(String logMsg) {
		// Intentionally a no-op.
	}

	public static final void logWarn(String logMsg) {
		// A null message is logged as empty text under the tag "ldx".
		Log.w("ldx", logMsg == null ? "" : logMsg);
	}
}
