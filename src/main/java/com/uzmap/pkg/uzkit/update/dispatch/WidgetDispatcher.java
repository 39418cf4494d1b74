package com.uzmap.pkg.uzkit.update.dispatch;

import android.content.Context;

import com.uzmap.pkg.uzkit.update.WidgetStore;

/**
 * Follows the app's lifecycle for the update store: the state it is in (0 started, 1 resumed,
 * 2 paused, 3 stopped, 4 finished), the location sent with the next check, and the answer
 * dropped on release.
 */
public class WidgetDispatcher {
	private final WidgetStore store;
	/**
	 * Starts at 0 and changes only through the on* methods. Nothing here checks their order.
	 */
	private int state;

	private WidgetDispatcher(WidgetStore store) {
		this.store = store;
	}

	public static WidgetDispatcher create(Context context, WidgetStore store) {
		return new WidgetDispatcher(store);
	}

	public int getState() {
		return state;
	}

	public void onResume() {
		state = 1;
	}

	public void onLocation(double latitude, double longitude) {
		store.setLocation(latitude, longitude);
	}

	public void onPause() {
		state = 2;
	}

	public void onStop() {
		state = 3;
	}

	public void onFinish() {
		state = 4;
	}

	public void onRelease() {
		// Drops any answer not yet taken. This also marks it delivered, so isUpdateNeeded becomes
		// false for this run.
		store.takeResponse();
	}
}
