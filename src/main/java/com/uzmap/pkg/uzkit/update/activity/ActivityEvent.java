package com.uzmap.pkg.uzkit.update.activity;

/**
 * Work of the update lifecycle run in order on the event queue.
 */
public interface ActivityEvent {
	/**
	 * Runs on the queue's single thread, so a long run delays every event after it.
	 */
	void run();
}
