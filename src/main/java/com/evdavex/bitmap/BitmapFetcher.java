package com.evdavex.bitmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evdavex.AppContext;

import java.io.File;

/**
 * Fetches images for decode requests: remote ones through ImageLoader (Volley queue and disk
 * cache), others read at once. Remote results are decoded and delivered on the main thread.
 */
public final class BitmapFetcher implements Dispatcher {
	/**
	 * This is created on first successful getInstance. It stays null while there is no application
	 * context, so later calls try again.
	 */
	private static BitmapFetcher instance;

	private final RequestQueue queue;
	private final Handler handler;
	private final ImageLoader loader;

	private BitmapFetcher(Context context) {
		queue = Volley.newRequestQueue(context);
		// The main looper means listeners are always told on the UI thread, whichever thread the
		// load finished on.
		handler = new Handler(Looper.getMainLooper());
		loader = ImageLoader.create(this, context);
	}

	/** Null until AppContext has been initialized. */
	public static synchronized BitmapFetcher getInstance() {
		if (instance == null) {
			Context context = AppContext.getContext();
			if (context != null) {
				instance = new BitmapFetcher(context);
			}
		}
		return instance;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public RequestQueue getFetcher() {
		return queue;
	}

	/** Reads and decodes a local, asset or content url on the calling thread; null on failure. */
	public static ImageData fetchSync(DecodeRequest request) {
		// File I/O and decoding run on the caller's thread; cachePolicy is not consulted here.
		return BitmapDecoder.decodeImage(BitmapDecoder.read(request.url), request);
	}

	/**
	 * Downloads a remote image, or takes it from the disk cache as the request's cache policy
	 * allows, and tells the listener on the main thread.
	 */
	public void fetch(final DecodeRequest request, final DecodeListener listener) {
		LoadRequest loadRequest = LoadRequest.fromSpec(request);
		CacheEntry cached = loader.getCached(loadRequest);
		// An index entry whose file has been removed counts as a miss.
		boolean hit = cached != null && cached.fileExists();
		if (request.cachePolicy == DecodeRequest.CACHE_ONLY && !hit) {
			// Cache-only with nothing on disk fails at once, without touching the network.
			deliver(listener, null, Result.of(9, "not in cache: " + request.url));
			return;
		}
		if (request.cachePolicy == DecodeRequest.NO_CACHE && hit) {
			// ImageLoader serves any cached file, so the old copy goes to have it downloaded again
			new File(cached.path).delete();
		}
		loader.load(loadRequest, new ImageLoader.LoadCallback() {
			@Override
			public void onLoaded(ImageLoader.Waiter waiter, boolean immediate) {
				// Reading and decoding happen on the thread ImageLoader calls back on; only the
				// delivery is moved to the main thread.
				ImageData data = BitmapDecoder.decodeImage(BitmapDecoder.read(waiter.getEntry().path), request);
				deliver(listener, data, data == null ? Result.of(11, "cannot decode " + request.url) : null);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				deliver(listener, null, toResult(error));
			}
		});
	}

	private void deliver(final DecodeListener listener, final ImageData data, final Result error) {
		// Called off the main thread, this re-posts itself. Called on it, it delivers at once, so
		// an immediate load can reach the listener before fetch returns.
		if (Looper.myLooper() != handler.getLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(listener, data, error);
				}
			});
			return;
		}
		// Each delivery calls exactly one of the two listener methods.
		if (data != null) {
			listener.onGetSuccess(data);
		} else {
			listener.onGetError(error);
		}
	}

	/** Codes as in Result.ErrorNames. */
	private static Result toResult(VolleyError error) {
		// NoConnectionError extends NetworkError, so it must be tested before NetworkError to keep
		// its own code.
		int code = error instanceof TimeoutError ? 5
				: error instanceof NoConnectionError ? 2
				: error instanceof AuthFailureError ? 6
				: error instanceof ServerError ? 4
				: error instanceof ParseError ? 3
				: error instanceof NetworkError ? 1 : 0;
		return Result.of(code, String.valueOf(error));
	}
}
