/*
 * Runs work on the Android main thread through one lazily created Handler bound to the main
 * Looper. Every method goes through getHandler, which creates the handler under LOCK. reset
 * discards the handler so the next call builds a fresh one.
 */
package com.uzmap.pkg.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
	
	private static final Object LOCK = new Object();

	private static boolean uiThreadOverridden = false;
	private static Handler handler = null;
	

	public static boolean isMainThread() {
		// On a thread without a Looper, myLooper returns null, so this is false.
		return getHandler().getLooper() == Looper.myLooper();
	}

	public static void runOnUiThread(Runnable action) {
		// Runs the action inline when already on the main thread, and otherwise queues it to run
		// later.
		if (isMainThread()) {
			action.run();
		} else {
			getHandler().post(action);
		}
	}

	public static boolean post(Runnable action) {
		return getHandler().post(action);
	}

	public static boolean postDelayed(Runnable action, long delay) {
		return getHandler().postDelayed(action, delay);
	}

	public static void removeCallbacks(Runnable runnable) {
		getHandler().removeCallbacks(runnable);
	}

	private static Handler getHandler() {
		synchronized (LOCK) {
			if (handler == null) {
				if (uiThreadOverridden) {
					throw new RuntimeException("Did not yet override the UI thread");
				}
				handler = new Handler(Looper.getMainLooper());
			}
			return handler;
		}
	}

	public static void reset() {
		synchronized (LOCK) {
			if (handler != null) {
				// Clears pending messages whose what code is 0 before the handler is dropped.
				handler.removeMessages(0);
			}
			handler = null;
		}
	}
}
