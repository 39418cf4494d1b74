package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.evdavex.AppContext;

/**
 * Ids of the app's resources by name; 0 when the app has none of that name.
 */
public final class UZResourcesIDFinder {

	public static int getResDrawableID(String name) {
		Context context = AppContext.getContext();
		// Looked up by name in the app's own package at run time, not through R.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
