/*
 * Runs on its own thread to save a resource into a storage directory and report the outcome to a
 * module callback. run sends sources starting with http to downloadRemote, which hands an
 * HttpDownload to the shared client and reports from its finish callback, and everything else to
 * copyLocal, which copies a stream synchronously. Both paths name the file with buildSavePath and
 * end in sendResult, which triggers a media scan on success and delivers a status and message as
 * JSON.
 */
package com.uzmap.pkg.uzcore.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.evdavex.util.MimeUtils;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.JsonResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceFetcher extends Thread {

	private final String saveDir;
	private final String source;
	private final UZModuleContext moduleContext;

	public ResourceFetcher(String source, String saveDir, UZModuleContext mc) {
		this.saveDir = saveDir;
		this.source = source;
		moduleContext = mc;
	}

	private String buildSavePath(String src, String dirPath) {
		dirPath = UZUtility.getCameraStoragePath(dirPath);
		// The name comes from the source URL alone; if none can be guessed a random name such as
		// p-<random>.jpg is used.
		String guessFileName = URLUtil.guessFileName(src, "", "");
		String fileName = StringUtils.isEmpty(guessFileName) ? "p-" + UZCoreUtil.random() + ".jpg"
				: guessFileName;
		return dirPath + fileName;
	}

	public static void notifyMediaScanner(Context context, Uri uri) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	private void downloadRemote(String src, String dirPath, final UZModuleContext moduleContext) {
		final HttpDownload d = new HttpDownload(src);
		// Resume is not allowed, so any file already at savePath is not continued; the download restarts.
		d.setAllowResume(false);

		final String savePath = buildSavePath(src, dirPath);

		d.setSavePath(savePath);
		d.setDefaultSavePath(new File(savePath).getParent());

		d.addCallback(new RequestCallback() {
			@Override
			public void onFinish(HttpResult result) {
				File file = new File(savePath);
				if (result.success()) {
					try {
						// a ".bin" name gets the extension matching the reported content type
						if (savePath.endsWith("bin") && (result.contentType != null)) {
							String mime = MimeUtils.getExtensionFromMime(result.contentType);
							if (mime != null) {
								// Drops the last three characters and appends the extension, so
								// photo.bin with extension png becomes photo.png.
								String filepath = savePath.substring(0, savePath.length() - 3) + mime;
								file = new File(filepath);
								new File(savePath).renameTo(file);
							}
						}
					} catch (Exception e) {
					}
				}
				sendResult(result.success(), result.getDes(), file, moduleContext);
			}
		});

		APICloudHttpClient.instance().download(d);
	}

	private void sendResult(boolean success, String msg, File file, UZModuleContext moduleContext) {
		// A media-scan broadcast is sent only on success and its failure is ignored; the result
		// still goes through success, with status false, when the save failed.
		if (success) {
			try {
				Uri uri = Uri.fromFile(file);
				ResourceFetcher.notifyMediaScanner(moduleContext.getContext(), uri);
			} catch (Exception e) {
			}
		}
		JsonResult json = new JsonResult();
		json.put("status", success);
		json.put("msg", msg);
		moduleContext.success(json.toJson(), true);
	}

	private void copyLocal(String src, String dirPath, UZModuleContext moduleContext) {
		File file = null;
		boolean success = false;
		String msg = "";
		InputStream is = null;
		String savePath = buildSavePath(src, dirPath);
		try {
			is = UZUtility.guessInputStream(src);
		} catch (Exception e) {
		}

		// A null stream from guessInputStream, whether returned or caused by an exception, reports
		// file not found with a null file.
		if (is == null) {
			msg = "file not found";
		} else {
			OutputStream os = null;
			try {
				file = new File(savePath);
				file.exists();
				os = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				// Copying stops at the first read that returns zero or less; an exception reports
				// its message with success false.
				while ((count = is.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				is.close();
				os.close();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
		}

		sendResult(success, msg, file, moduleContext);
	}

	@Override
	public void run() {
		if (source.startsWith("http")) {
			downloadRemote(source, saveDir, moduleContext);
		} else {
			copyLocal(source, saveDir, moduleContext);
		}
	}
}
