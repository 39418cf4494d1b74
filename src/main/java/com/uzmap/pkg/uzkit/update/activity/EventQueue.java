package com.uzmap.pkg.uzkit.update.activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs events one after another on its own thread; busy while any is waiting or running.
 */
public class EventQueue {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final AtomicInteger pending = new AtomicInteger();

	public void enqueue(final ActivityEvent e) {
		// Counted before queuing, so isBusy is true from enqueue on and not only once the task
		// starts.
		pending.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					e.run();
				} finally {
					// In finally, so an event that throws still lets the queue become idle.
					pending.decrementAndGet();
				}
			}
		});
	}

	public boolean isBusy() {
		return pending.get() > 0;
	}
}
