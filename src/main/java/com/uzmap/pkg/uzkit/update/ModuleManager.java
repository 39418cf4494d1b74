/*
 * Single entry point that forwards app lifecycle, location, page and activity events to the widget
 * store, dispatcher, event queue and event bus it creates. From the store, onStart decides whether
 * to queue the store, report widget info and start a background worker. The worker waits until the
 * event queue is idle and flushes pending bus events. It then runs onStop and, two seconds later,
 * onRelease. onLocation, onStop and onRelease do nothing while the store is disabled.
 */
package com.uzmap.pkg.uzkit.update;

import android.content.Context;
import android.os.Bundle;

import com.uzmap.pkg.uzapp.AppConfig;

import com.uzmap.pkg.uzkit.update.dispatch.WidgetDispatcher;
import com.uzmap.pkg.uzkit.update.event.AppEvent;
import com.uzmap.pkg.uzkit.update.event.EventBus;
import com.uzmap.pkg.uzkit.update.event.PageEvent;
import com.uzmap.pkg.uzkit.update.activity.ActivityEvent;
import com.uzmap.pkg.uzkit.update.activity.EventQueue;
import com.uzmap.pkg.uzsocket.UPnsService;

public class ModuleManager {

	private static ModuleManager instance;
	private Context context;
	private WidgetStore store;
	private WidgetDispatcher dispatcher;
	private EventQueue queue;
	private EventBus bus;

	/**
	 * The store is created first because the dispatcher and the bus are built on it.
	 */
	private ModuleManager(Context context, AppConfig appConfig) {
		this.context = context;
		store = WidgetStore.create(context, appConfig);
		dispatcher = WidgetDispatcher.create(context, store);
		queue = new EventQueue();
		bus = new EventBus(store);
	}

	/**
	 * Keeps the context and config from the first call and ignores the arguments of later calls.
	 */
	public static ModuleManager getInstance(Context context, AppConfig appConfig) {
		if (null == instance) {
			instance = new ModuleManager(context, appConfig);
		}
		return instance;
	}

	private void sendWidgetInfo() {
		Bundle data = new Bundle();
		data.putString("wid", store.getWid());
		data.putString("cur_wgt_version", store.getCurWgtVersion());
		// Sends the widget id and current widget version to the push service.
		UPnsService.updateWidgetInfo(context, data);
	}

	private void startWorker() {
		// The thread's name carries the id of the thread that started it.
		new Thread("##Thread-" + Thread.currentThread().getId() + "##") {

			@Override
			public void run() {
				// Checks every three seconds, so pending bus events go out only once the queue no
				// longer reports busy.
				while (queue.isBusy()) {
					try {
						Thread.sleep(3000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				bus.dispatchPending();
				onStop();
				try {
					Thread.sleep(2000L);
				} catch (Exception e) {
					e.printStackTrace();
				}
				onRelease();
			}
		}.start();
	}

	public final void onStart() {
		if (store.needsAppEventDispatch()) {
			queue.enqueue(store);
		}
		if (store.needsWidgetInfo()) {
			sendWidgetInfo();
		}
		if (store.isEnabled()) {
			// A worker starts only when updates are enabled and either an app or a widget update
			// is needed.
			if (store.isUpdateNeeded() || store.isWidgetUpdateNeeded()) {
				startWorker();
			}
		}
	}

	public final void onResume() {
		Utils.logInfo("MAM DisPatchAppResume");
		dispatcher.onResume();
	}

	public final void onLocation(double latitude, double longitude) {
		if (!store.isEnabled()) {
			return;
		}
		dispatcher.onLocation(latitude, longitude);
	}

	public void dispatchAppEvent(AppEvent evt) {
		bus.dispatchAppEvent(evt);
	}

	public void dispatchPageEvent(PageEvent evt) {
		bus.dispatchPageEvent(evt);
	}

	public void enqueue(ActivityEvent e) {
		queue.enqueue(e);
	}

	public final void onPause() {
		Utils.logInfo("MAM DisPatchAppPause");
		dispatcher.onPause();
	}

	public final void onStop() {
		if (!store.isEnabled()) {
			return;
		}
		dispatcher.onStop();
	}

	public final void onFinish() {
		Utils.logInfo("MAM DisPatchAppFinish");
		dispatcher.onFinish();
	}

	public final void onRelease() {
		if (!store.isEnabled()) {
			return;
		}
		dispatcher.onRelease();
	}
}
