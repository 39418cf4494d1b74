package com.uzmap.pkg.uzapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evdavex.AppContext;

/**
 * The app's own configuration, read from its manifest: whether it is a debug build, and the app
 * key its meta-data holds (none unless the manifest names one).
 */
public final class AppConfig {

	private AppConfig() {
	}

	public static boolean isDebug() {
		Context context = AppContext.getContext();
		// Before AppContext is set, this reads as not debuggable.
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static String getAppKey() {
		Context context = AppContext.getContext();
		if (context == null) {
			return null;
		}
		try {
			// Without GET_META_DATA, metaData would stay null.
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// getString gives null when the key is missing or its value is not a string, such as a
			// number.
			return metaData == null ? null : metaData.getString("appKey");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
