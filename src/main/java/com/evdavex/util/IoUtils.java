/*
 * Opens input streams for location strings and reads them fully into bytes or strings. openStream
 * picks a source by URI scheme: file URIs under /android_asset/ go to the app's assets, other file
 * URIs and any remaining location go to the filesystem, and content URIs go to the
 * ContentResolver. Most open helpers log and return null instead of throwing, so callers test for
 * null. loadString chains openStream, readString and readAllBytes, and closes the stream itself.
 * The cache directory path is computed once and kept in a static field.
 */
package com.evdavex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.evdavex.AppContext;
import com.evdavex.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

	public static InputStream openContentStream(Uri imageUri) {
		try {
			ContentResolver res = AppContext.getContext().getContentResolver();
			return res.openInputStream(imageUri);
		} catch (Exception e) {
			Logger.warn("IoUtils.openContentResolver: " + imageUri
					+ " not found!");
			return null;
		}
	}

	public static InputStream openAssetStream(String imageUri) {
		Context context = AppContext.getContext();
		try {
			return context.getAssets().open(imageUri);
		} catch (Exception e) {
			Logger.warn("IoUtils.openAssets: " + imageUri + " not found!");
			return null;
		}

	}

	public static InputStream openAssetFdStream(String imageUri)
			throws IOException {
		Context context = AppContext.getContext();
		return context.getAssets().openFd(imageUri).createInputStream();
	}

	public static InputStream openFileStream(String filePath) {
		try {
			return new FileInputStream(filePath);
		} catch (Exception e) {
			Logger.warn("IoUtils.openFile: " + filePath + " not found!");
		}
		return null;
	}

	/**
	 * The first non-null result is cached, and later calls return it whatever context they pass.
	 * The external cache is preferred, the internal one is the fallback, and null comes back if
	 * both are missing.
	 */
	public static final String getCachePath(Context context) {
		if (cacheDirPath != null) {
			return cacheDirPath;
		}
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		if (cacheDir != null) {
			cacheDirPath = new StringBuilder(cacheDir.toString()).append(
					File.separator).toString();
		}
		return cacheDirPath;
	}

	/**
	 * A failed read yields an empty string, not null; bytes are decoded with the platform default
	 * charset.
	 */
	public static String readString(InputStream stream) {
		byte[] data = null;
		try {
			data = readAllBytes(stream);
		} catch (IOException e) {
			Logger.warn("can not read string, input = " + stream);
		}
		String result = "";
		if (data != null)
			result = new String(data);
		return result;
	}

	public static String hashObject(Object obj) {
		return HashUtils.toHexHash(obj);
	}

	/**
	 * Returns null when the location is empty or cannot be opened; the stream is closed in every
	 * case.
	 */
	public static String loadString(String path) {
		String result;
		InputStream stream = null;
		String content = null;
		try {
			stream = openStream(path);
			if (stream != null) {
				content = readString(stream);
			}
			result = content;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			closeQuietly(stream);
		}
		return result;
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Reads 8192-byte chunks until end of stream; initialCapacity only sizes the first buffer. The
	 * stream is left open for the caller to close.
	 */
	public static byte[] readBytes(InputStream stream, int initialCapacity)
			throws IOException {
		if (stream == null)
			throw new IOException("InputStream can not be null");
		ByteArrayBuilder builder = new ByteArrayBuilder(initialCapacity);
		byte[] chunk = new byte[8192];
		while (true) {
			int i = stream.read(chunk);
			if (-1 == i)
				return builder.toByteArray();
			builder.write(chunk, 0, i);
		}
	}

	public static byte[] readAllBytes(InputStream stream)
			throws IOException {
		return readBytes(stream, 8192);
	}

	public static InputStream openStream(String location) throws IOException {
		if (StringUtils.isEmpty(location))
			return null;
		Uri uri = Uri.parse(location);
		String scheme = uri.getScheme();
		if ("file".equals(scheme)) {
			String fPath = uri.getPath();
			int i = fPath.indexOf("/android_asset/");
			InputStream stream = null;

			if (i >= 0) {
				// The prefix is 15 characters, so the path /android_asset/www/a.html gives the
				// asset name www/a.html.
				int j = i + "/android_asset/".length();
				location = fPath.substring(j);
				try {
					stream = openAssetFdStream(location);
				} catch (FileNotFoundException e) {
					// If the descriptor-based open throws FileNotFoundException, the plain asset
					// open is tried, and it returns null rather than throwing.
					stream = openAssetStream(location);
				}
			} else {
				stream = openFileStream(fPath);
			}
			return stream;
		}
		if ("content".equals(scheme))
			return openContentStream(uri);

		return openFileStream(location);
	}

	static String cacheDirPath = null;

	public static String hashName(String name) {
		return HashUtils.splitHash(name);
	}
}
