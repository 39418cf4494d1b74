package com.evdavex.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdavex.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes image bytes and writes the thumbnails kept beside downloaded images.
 */
public final class BitmapDecoder {

	private BitmapDecoder() {
	}

	public static Bitmap decode(byte[] data, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static int sizeOf(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getByteCount();
	}

	/**
	 * Writes a thumbnail of an image file to the thumb folder beside it and returns its path;
	 * null for files that are not images or cannot be decoded.
	 */
	public static String createThumbnail(String path, String mimeType) {
		if (mimeType == null || !mimeType.startsWith("image/")) {
			return null;
		}
		Bitmap thumb = BitmapUtils.createThumbnail(path, 1);
		if (thumb == null) {
			return null;
		}
		File file = DiskCache.thumbFile(new File(path));
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			IoUtils.closeQuietly(out);
		}
	}
}
