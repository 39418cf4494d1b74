package com.evdavex.bitmap;

import android.os.Handler;

import com.android.volley.RequestQueue;

/**
 * Where image downloads run (the request queue) and where their results are delivered.
 */
interface Dispatcher {
	/**
	 * BitmapFetcher gives a main-looper handler here, so posted results reach the UI thread.
	 */
	Handler getHandler();

	RequestQueue getFetcher();
}
