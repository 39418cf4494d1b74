/*
 * Fetches image files over a Volley queue into the disk cache and hands the resulting CacheEntry
 * to callbacks. load first checks the disk cache; otherwise concurrent requests for one url share
 * a single PendingTask in loadingTasks, keyed by the hashed url. When the download finishes or
 * fails, the task moves to completedTasks and one posted Runnable drains every completed task on
 * the handler's thread, notifying each waiter.
 */
package com.evdavex.bitmap;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.evdavex.util.IoUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class ImageLoader implements Dispatcher {
	private final RequestQueue fetcher;
	private final CacheStore diskCache;
	private final Handler handler;

	private Runnable pendingFlush;
	
	private final ConcurrentHashMap<String, PendingTask> loadingTasks = new ConcurrentHashMap<String, PendingTask>();
	private final ConcurrentHashMap<String, PendingTask> completedTasks = new ConcurrentHashMap<String, PendingTask>();

	/**
	 * Hashing the url alone means requests differing only in cacheable or priority share one
	 * download.
	 */
	private static String keyOf(LoadRequest request) {
		String key = request.url;
		return IoUtils.hashObject((Object) key);
	}

	ImageLoader(RequestQueue fetcher, Handler handler, CacheStore diskCache) {
		this.fetcher = fetcher;
		this.diskCache = diskCache;
		this.handler = handler;
	}

	static ImageLoader create(Dispatcher dispatcher, Context context) {
		RequestQueue fetcher = dispatcher.getFetcher();
		Handler handler = dispatcher.getHandler();
		DiskCache diskCache = DiskCache.getInstance(CacheFiles.baseDir(context));
		return new ImageLoader(fetcher, handler, diskCache);
	}

	@Override
	public Handler getHandler() {
		return handler;
	}
	
	@Override
	public RequestQueue getFetcher() {
		return fetcher;
	}
	
	/**
	 * Looks up by raw url; the disk cache hashes it internally.
	 */
	public CacheEntry getCached(LoadRequest request) {
		String key = request.url;
		return diskCache.get(key);
	}

	public Waiter load(LoadRequest request, LoadCallback callback) {
		final String url = request.url;
		CacheEntry entry = diskCache.get(url);
		// A cached file that still exists is reported synchronously with immediate true, and the
		// returned waiter has no callback.
		if (entry != null && entry.fileExists()) {
			Waiter waiter = new Waiter(entry, url, null, null);
			callback.onLoaded(waiter, true);
			return waiter;
		}

		final String key = keyOf(request);

		Waiter waiter = new Waiter(null, url, key, callback);

		PendingTask task = loadingTasks.get(key);
		// A task already finished but not yet flushed still accepts the waiter, which the pending
		// flush then notifies.
		if (task == null) {
			task = completedTasks.get(key);
		}

		if (task != null) {
			task.addWaiter(waiter);
		} else {
			FileRequest req = buildRequest(request, key);
			fetcher.add(req);
			// The request writes to diskCache.pathFor(url), the same file name the disk index
			// derives from the url.
			loadingTasks.put( key, new PendingTask( req, waiter ) );
		}

		return waiter;
	}

	public final void trimDisk(long maxSize) {
		diskCache.trim(maxSize);
	}

	class Waiter {
		private final String key;
		private final LoadCallback callback;
		private final String errorMessage;

		/**
		 * Set by the flush before onLoaded, so callbacks read the entry from the waiter.
		 */
		private CacheEntry entry;

		Waiter( CacheEntry entry, String key, String errorMessage, LoadCallback callback ) {
			this.entry = entry;
			this.key = key;
			this.errorMessage = errorMessage;
			this.callback = callback;
		}

		public CacheEntry getEntry() {
			return entry;
		}
	}


	private class PendingTask {
		private VolleyError error;
		private final Request<?> request;
		private CacheEntry result;
		private final CopyOnWriteArrayList<Waiter> waiters = new CopyOnWriteArrayList<Waiter>();

		public PendingTask( Request<?> request, Waiter waiter ) {
			this.request = request;
			waiters.add( waiter );
		}

		public VolleyError getError() {
			return error;
		}

		public void addWaiter(Waiter waiter) {
			waiters.add(waiter);
		}

		public void setError(VolleyError error) {
			this.error = error;
		}
	}

	private FileRequest buildRequest(LoadRequest request, final String key) {
		return new FileRequest(request.url, new Listener<FileRequest.FileResponse>() {
			@Override
			public void onResponse(FileRequest.FileResponse response) {
				ImageLoader.this.onFileReady(request.url, key, response.file, response.mimeType);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ImageLoader.this.onRequestError(request.url, key, error);
			}
		}, diskCache.pathFor(request.url));
	}


	private void onFileReady(final String url, final String key, final File file, final String mimeType) {
		CacheEntry entry = new CacheEntry();
		entry.key = url;
		entry.path = file.getAbsolutePath();
		// The thumbnail is created before the entry is stored, so later disk hits see thumbPath.
		entry.thumbPath = BitmapDecoder.createThumbnail(entry.path, mimeType);
		diskCache.put(url, entry);

		// put runs before the task leaves loadingTasks, so a load arriving in between gets a disk
		// hit instead of a second download.
		PendingTask task = loadingTasks.remove(key);
		if (task != null) {
			task.result = entry;
			schedule( key, task );
		}
	}

	private void onRequestError(final String url, final String key, VolleyError error) {
		PendingTask task = loadingTasks.remove(key);
		if (task != null) {
			task.setError(error);
			schedule( key, task );
		}
	}


	// collects finished tasks and delivers them in one pass on the handler
	private void schedule(final String key, PendingTask task) {
		completedTasks.put(key, task);
		// Only one flush is posted at a time; tasks finishing before it runs join the same pass.
		if (pendingFlush == null) {
			pendingFlush = new Runnable() {
				@Override
				public void run() {
					// Cleared first so tasks completing during delivery post a fresh flush.
					pendingFlush = null;
					for ( String taskKey:completedTasks.keySet() ) {
						PendingTask pendingTask = completedTasks.remove(taskKey);
						for ( Waiter waiter:pendingTask.waiters ) {
							// Waiters made for cache hits carry no callback and are skipped.
							if ( waiter.callback == null ) {
								continue;
							}

							if ( pendingTask.getError() == null ) {
								waiter.entry = pendingTask.result;
								waiter.callback.onLoaded(waiter, false);
							} else {
								waiter.callback.onErrorResponse(pendingTask.getError());
							}
						}
					}
				}
			};
			handler.post(pendingFlush);
		}
	}

	interface CacheStore {
		void trim(long maxSize);
		void put(String id, CacheEntry data);
		CacheEntry get(String id);
		String pathFor(String id);
	}

	/**
	 * onErrorResponse comes from Volley's ErrorListener and reports failed downloads; onLoaded
	 * reports successes.
	 */
	interface LoadCallback extends ErrorListener {
		void onLoaded(Waiter waiter, boolean immediate);
	}
}
