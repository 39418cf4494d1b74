/*
 * Sends lifecycle events out to a listener list that every instance shares, while each instance
 * reads answers from its own store. dispatchPending drains the store's answer through
 * takeResponse, so a second call delivers nothing until a new check stores another answer. The
 * other two dispatch methods pass each event on unchanged, in registration order.
 */
package com.uzmap.pkg.uzkit.update.event;

import com.uzmap.pkg.uzkit.update.WidgetStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the update lifecycle's events and the server's answer to the registered listeners (the
 * update dialogs).
 */
public class EventBus {
	/**
	 * The list is static and copy-on-write, so each loop walks a snapshot, and a listener may
	 * register or unregister during a dispatch without breaking it.
	 */
	private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final WidgetStore store;

	public interface Listener {
		void onTaskUpdate(UpdateResponse response);

		void onStateChanged(int id, int state, int error, double percentage);

		void onPageEvent(PageEvent event);
	}

	public EventBus(WidgetStore store) {
		this.store = store;
	}

	public static void register(Listener listener) {
		listeners.add(listener);
	}

	public static void unregister(Listener listener) {
		listeners.remove(listener);
	}

	/** The answer the store holds, once. */
	public void dispatchPending() {
		UpdateResponse response = store.takeResponse();
		if (response == null) {
			return;
		}
		for (Listener l : listeners) {
			l.onTaskUpdate(response);
		}
	}

	public void dispatchAppEvent(AppEvent evt) {
		for (Listener l : listeners) {
			l.onStateChanged(evt.id, evt.state, evt.error, evt.percentage);
		}
	}

	public void dispatchPageEvent(PageEvent evt) {
		for (Listener l : listeners) {
			l.onPageEvent(evt);
		}
	}
}
