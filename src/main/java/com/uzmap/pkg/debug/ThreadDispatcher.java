package com.uzmap.pkg.debug;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a worker thread's callbacks on the main thread.
 */
public class ThreadDispatcher {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void post(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}

	/** Holds the calling (worker) thread for the given time. */
	public void pause(long millis) {
		if (millis <= 0) {
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the worker can still see it. The pause just ends
			// early.
			Thread.currentThread().interrupt();
		}
	}
}
