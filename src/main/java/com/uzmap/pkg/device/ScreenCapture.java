/*
 * Captures a view into an RGB_565 bitmap and writes it as a JPEG, reporting through a module
 * context. saveViewPicture finds the view by name in a PageWindow, calls captureView, and hands
 * the bitmap to savePicture. savePicture writes the file on a new background thread and then calls
 * success with the saved path or error with a message. On API 26 and above captureView blocks its
 * caller until the window copy finishes.
 */
package com.uzmap.pkg.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import com.evdavex.log.Logger;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.external.JsonResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

public class ScreenCapture {

	/**
	 * The bitmap takes the view's current size; a view that has not been laid out has width or
	 * height 0, and createBitmap throws IllegalArgumentException for that.
	 */
	public static Bitmap captureView(Activity activity, View view) {
		int w = view.getWidth();
		int h = view.getHeight();
		Bitmap bitmap;
		// From API 26 on, pixels come from the window through PixelCopy. The request is
		// asynchronous, so this waits for it to finish and returns null if the copy fails.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// PixelCopy reads from the whole window, so the view's bounds are offset by its
			// position: a 1080x600 view at (0,120) gives Rect(0,120,1080,720).
			final int[] location = new int[2];
			view.getLocationInWindow(location);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			final CountDownLatch latch = new CountDownLatch(1);
			// Starts at ERROR_UNKNOWN so that, if the wait is interrupted before the callback, the
			// bitmap is treated as failed and recycled.
			final int[] result = new int[] { PixelCopy.ERROR_UNKNOWN };
			PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopy.OnPixelCopyFinishedListener() {
				@Override
				public void onPixelCopyFinished(int copyResult) {
					result[0] = copyResult;
					latch.countDown();
				}
			};
			// The callback goes to its own thread, so waiting on the latch cannot block the thread
			// that has to deliver the result.
			HandlerThread copyThread = new HandlerThread("ScreenCapture");
			copyThread.start();
			Rect rect = new Rect(location[0], location[1], location[0] + w, location[1] + h);
			try {
				PixelCopy.request(activity.getWindow(), rect, bitmap, listener, new Handler(copyThread.getLooper()));
				latch.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared, so callers can still see it.
				Thread.currentThread().interrupt();
			} finally {
				// quitSafely lets messages already queued run before the thread ends.
				copyThread.quitSafely();
			}
			if (result[0] != PixelCopy.SUCCESS) {
				bitmap.recycle();
				bitmap = null;
			}
		} else {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bitmap);
			// RGB_565 has no alpha, so transparent parts of the view come out as this white fill.
			c.drawColor(Color.WHITE);
			view.draw(c);
		}
		return bitmap;
	}

	public static final void saveViewPicture(Activity activity, PageWindow mPageWindow, String id, UZModuleContext moduleContext, String destPath) {
		View v = mPageWindow.findViewByName(id);
		if (v == null) {
			JsonResult jsonRet = new JsonResult();
			jsonRet.put("msg", "do not find view: " + id);
			moduleContext.error(jsonRet.toJson());
			return;
		}
		Bitmap bitmap = captureView(activity, v);
		// With no context there is nowhere to report to, so the bitmap is recycled at once.
		if (moduleContext != null) {
			savePicture(bitmap, moduleContext, destPath);
		} else if (bitmap != null) {
			bitmap.recycle();
		}
	}

	private static void savePicture(final Bitmap bmp, final UZModuleContext moduleContext, final String path) {
		// A null bitmap means the capture failed, and that is reported as an error.
		if (bmp == null) {
			JsonResult jsonRet = new JsonResult();
			jsonRet.put("msg", "save picture aborted.");
			moduleContext.error(jsonRet.toJson());
			return;
		}
		// File writing runs off the caller's thread, so success or error is delivered from this
		// new thread.
		new Thread() {
			@Override
			public void run() {
				boolean ret = false;
				try {
					File file =  new File(path);
					// Parent directories are created only when the file is missing; an existing
					// file is overwritten by FileOutputStream.
					if (!file.exists()) {
						file.getParentFile().mkdirs();
					}
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					// ret becomes true only after compress, flush, close and recycle all finish
					// without an exception.
					bmp.recycle();
					ret = true;
				} catch (Exception e) {
					e.printStackTrace();
					Logger.warn("ScreenCapture savePicture failed: " + e.getMessage());
				}
				JsonResult jsonRet = new JsonResult();
				if (ret) {
					jsonRet.put("savePath", path);
					moduleContext.success(jsonRet.toJson(), true);
				} else {
					jsonRet.put("msg", "save picture aborted.");
					moduleContext.error(jsonRet.toJson());
				}
			}
		}.start();
	}
}
