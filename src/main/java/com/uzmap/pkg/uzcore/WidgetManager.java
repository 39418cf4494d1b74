package com.uzmap.pkg.uzcore;

/**
 * The widgets (apps run inside this one) that are running; none are started by this app.
 */
public final class WidgetManager {
	private static final WidgetManager instance = new WidgetManager();
	/**
	 * Never changed in this class, so hasRunningWidget always returns false.
	 */
	private int runningWidgets;

	private WidgetManager() {
	}

	public static WidgetManager getInstance() {
		return instance;
	}

	public boolean hasRunningWidget() {
		return runningWidgets > 0;
	}
}
