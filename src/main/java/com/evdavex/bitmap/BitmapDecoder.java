package com.evdavex.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evdavex.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

	public static Bitmap decode(byte[] data) {
		// The cast selects the Options overload; a bare null would also match decode(String).
		return decode(data, (BitmapFactory.Options) null);
	}

	/**
	 * Reads and decodes an image from a path or a file:, content: or asset url; null when it
	 * cannot be read or decoded.
	 */
	public static ImageData decode(String path) {
		return decodeImage(read(path), DecodeRequest.create(path));
	}

	/** GIF bytes are kept as they are, to be animated; other images are decoded to the request's size. */
	static ImageData decodeImage(byte[] data, DecodeRequest request) {
		if (data == null) {
			return null;
		}
		if (isGif(data)) {
			return ImageData.ofBytes(data);
		}
		Bitmap bitmap = BitmapUtils.decodeWithRequest(data, request);
		return bitmap == null ? null : ImageData.ofBitmap(bitmap);
	}

	static boolean isGif(byte[] data) {
		// This checks the "GIF" signature at the start and needs at least four bytes.
		return data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
	}

	static byte[] read(String path) {
		InputStream in = null;
		try {
			in = IoUtils.openStream(path);
			// An address that openStream cannot open gives null rather than an exception.
			return in == null ? null : IoUtils.readAllBytes(in);
		} catch (IOException e) {
			return null;
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	public static String toBase64(byte[] data) {
		// NO_WRAP keeps the text on one line, with no line breaks inserted.
		return Base64.encodeToString(data, Base64.NO_WRAP);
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
			// The thumb folder may not exist yet. If it cannot be made, opening the stream fails
			// and null is returned.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// PNG is lossless; the quality value 100 has no effect for it.
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			IoUtils.closeQuietly(out);
		}
	}
}
