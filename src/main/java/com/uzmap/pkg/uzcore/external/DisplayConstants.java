package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.graphics.Color;

/**
 * Constants shared by the engine's windows and views.
 */
public final class DisplayConstants {
	public static final int SHARED_PREFS_MODE = Context.MODE_PRIVATE;
	public static final int STATUS_BAR_COLOR = Color.TRANSPARENT;

	private DisplayConstants() {
	}
}
