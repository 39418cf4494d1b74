package com.uzmap.pkg.uzcore.util;

import android.content.Context;

import com.evdavex.util.ByteArrayBuilder;
import com.evdavex.util.StringUtils;
import com.evdavex.AppContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetUtil {

	private static String keyXmlPath = "widget/res/key.xml";
	private static String multipleApiPath = "dist/multipleapi.js";
	private static String moduleJsonPath = "uzmap/module.json";

	/**
	 * Returns null rather than throwing when the asset is missing or cannot be opened, so callers
	 * must check the result.
	 */
	public static InputStream openAsset(Context context, String name) {
		InputStream is = null;
		try {
			is = context.getAssets().open(name);
		} catch (Exception e) {
		}
		return is;
	}

	public static String readMultipleApiScript() {
		return readAssetText(AppContext.getInstance().getContext(), multipleApiPath);
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
		}
	}

	public static boolean copyAssetToFile(Context context, String assetPath, File target) {
		InputStream is = null;
		OutputStream os = null;
		boolean result = false;
		try {
			is = AssetUtil.openAsset(context, assetPath);
			if (is == null) {
				return false;
			}

			os = new BufferedOutputStream(new FileOutputStream(target));
			int bytesRead;
			byte[] buffer = new byte[8192];
			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
			closeQuietly(os);
		}
		return result;
	}

	public static byte[] readKeyXml(Context context) {
		return readAssetBytes(context, keyXmlPath);
	}

	public static String readModuleJson(Context context) {
		return readAssetText(context, moduleJsonPath);
	}

	public static String readAssetText(Context context, String assetPath) {
		String result = "";
		byte[] b = readAssetBytes(context, assetPath);
		// readAssetBytes never returns null, so a missing or unreadable asset yields the empty
		// string; bytes are decoded with the platform default charset.
		if (b != null) result = new String(b);
		return result;
	}

	public static byte[] readAssetBytes(Context context, String assetPath) {
		byte[] temp = null;
		InputStream is = null;
		try {
			is = AssetUtil.openAsset(context, assetPath);
			temp = readStream(is);
			is.close();
		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e2) {
				}
			}
		}
		return temp != null ? temp : new byte[0];
	}

	public static byte[] readStreamWithBuffer(InputStream is, int bufferSize) throws IOException {
		if (null == is) {
			throw new IOException("InputStream can not be null");
		}
		// bufferSize is only handed to the builder, while reads always use 8192-byte blocks until
		// end of stream.
		ByteArrayBuilder bab = new ByteArrayBuilder(bufferSize);
		byte[] block = new byte[8192];
		int i = -1;

		while (-1 != (i = is.read(block))) {
			bab.write(block, 0, i);
		}
		return bab.toByteArray();
	}

	public static byte[] readStream(InputStream is) throws IOException {
		return readStreamWithBuffer(is, 8192);
	}

	/**
	 * Copies a widget:// asset into the external cache dir (once) and returns its file:// url.
	 */
	public static String resolveAssetUrl(Context context, String url) {
		if (StringUtils.isEmpty(url)) {
			return url;
		}
		try {
			url = url.replaceFirst("widget://", "widget/");
			String cPath = UZUtility.getExternalCacheDir() + url;
			File cf = new File(cPath);
			// An existing cached copy is reused as is; a failed copy returns null, while an
			// exception falls through to return the rewritten path.
			if (!cf.exists()) {
				cf.getParentFile().mkdirs();
				if (!AssetUtil.copyAssetToFile(context, url, cf)) {
					return null;
				}
			}
			return "file://" + UZUtility.getExternalCacheDir() + url;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
}
