/*
 * Drives bitmap.ImageLoader against a loopback HTTP server to check request sharing, the disk
 * cache and error reporting. The server counts only requests for /a.png. A shared LoadCallback
 * appends each result to index-aligned lists. awaitCallbacks pumps the main looper until the
 * expected number of callbacks has arrived, because results are posted through a main-looper
 * Handler. A second load of the same URL issued while the first is still in flight must share its
 * single fetch, and a load made after the fetch completes must be answered at once from disk.
 */
package com.evdavex.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Image download with disk cache: bitmap.ImageLoader over Volley against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private HttpServer server;
	/**
	 * Counts successful image requests only; 404 paths do not increment it.
	 */
	private final AtomicInteger imageHits = new AtomicInteger();
	private ImageLoader loader;

	private final List<ImageLoader.Waiter> loaded = new ArrayList<>();
	/**
	 * Index-aligned with loaded: entry i says whether callback i came back synchronously from
	 * load.
	 */
	private final List<Boolean> immediate = new ArrayList<>();
	private final List<VolleyError> errors = new ArrayList<>();
	private final ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {
		@Override
		public void onLoaded(ImageLoader.Waiter waiter, boolean isImmediate) {
			loaded.add(waiter);
			immediate.add(isImmediate);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			errors.add(error);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; url() reads the chosen port back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same body, but only /a.png gets status 200; all other paths get 404.
		server.createContext("/", exchange -> {
			byte[] body = "image bytes".getBytes("UTF-8");
			int status = 404;
			if (exchange.getRequestURI().getPath().equals("/a.png")) {
				imageHits.incrementAndGet();
				status = 200;
				exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
			}
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Context context = RuntimeEnvironment.getApplication();
		// The loader is given the Volley queue, a Handler on the main looper and the disk cache.
		loader = new ImageLoader(Volley.newRequestQueue(context), new Handler(Looper.getMainLooper()),
				DiskCache.getInstance(CacheFiles.baseDir(context)));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void awaitCallbacks(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// The wait is bounded at 10 s, and each round runs the main looper so that posted
		// callbacks are delivered.
		while (loaded.size() + errors.size() < count && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// Asserts an exact count, so extra callbacks fail the test as well as missing ones.
		assertEquals(count, loaded.size() + errors.size());
	}

	@Test
	public void twoLoadsOfOneUrlFetchItOnceAndLaterLoadsHitTheDiskCache() throws Exception {
		String url = url("/a.png");
		loader.load(new LoadRequest(url), callback);
		// Issued before the first load has finished, so it joins that load instead of starting a
		// second download.
		loader.load(new LoadRequest(url), callback);
		awaitCallbacks(2);

		assertEquals(1, imageHits.get());
		assertTrue(errors.isEmpty());
		CacheEntry entry = loaded.get(0).getEntry();
		// Both waiters hold the same CacheEntry object, not two equal copies.
		assertSame(entry, loaded.get(1).getEntry());
		assertEquals("image bytes", new String(java.nio.file.Files.readAllBytes(new File(entry.path).toPath()), "UTF-8"));
		assertEquals(false, immediate.get(0));

		// The cache already holds the entry, so the callback runs inside load itself: loaded
		// reaches 3 without the looper being pumped.
		ImageLoader.Waiter cached = loader.load(new LoadRequest(url), callback);
		assertEquals(3, loaded.size());
		assertEquals(true, immediate.get(2));
		assertEquals(entry.path, cached.getEntry().path);
		assertEquals(1, imageHits.get());
		assertNotNull(loader.getCached(new LoadRequest(url)));
	}

	@Test
	public void aMissingImageReportsTheError() throws Exception {
		loader.load(new LoadRequest(url("/missing.png")), callback);
		awaitCallbacks(1);

		assertEquals(1, errors.size());
		// The VolleyError carries the server's 404 response.
		assertEquals(404, errors.get(0).networkResponse.statusCode);
		// A failed download leaves no cache entry behind.
		assertNull(loader.getCached(new LoadRequest(url("/missing.png"))));
	}
}
