/*
 * Gathers layout and platform values under one class, with thin factories for layout params so
 * callers need not name each layout's nested class. All values are read once, when the class is
 * loaded.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Constants shared by the engine's windows and views.
 */
public final class DisplayConstants {
	public static final int SHARED_PREFS_MODE = Context.MODE_PRIVATE;
	public static final int STATUS_BAR_COLOR = Color.TRANSPARENT;

	/**
	 * FILL_PARENT and MATCH_PARENT hold the same value, so either may be passed where the platform
	 * expects match-parent.
	 */
	public static final int FILL_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static final int SDK_VERSION = Build.VERSION.SDK_INT;
	/**
	 * The same value as SDK_VERSION under a second name.
	 */
	public static final int sdkVersion = SDK_VERSION;

	/**
	 * Only static members are used; no instance is made.
	 */
	private DisplayConstants() {
	}

	public static FrameLayout.LayoutParams createFrameParams(int width, int height) {
		return new FrameLayout.LayoutParams(width, height);
	}

	public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	public static ViewGroup.LayoutParams layoutParams(int width, int height) {
		return new ViewGroup.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams linearParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	/** The view's layer type (0 none, 1 software, 2 hardware), without a paint. */
	public static void setLayerType(View view, int layerType) {
		view.setLayerType(layerType, null);
	}
}
