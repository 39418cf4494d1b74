package com.uzmap.pkg.uzsocket;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The push service's record of the app's widget: its id ("wid") and version ("cur_wgt_version"),
 * kept in the app's settings for the push connection.
 */
public final class UPnsService {

	public static void updateWidgetInfo(Context context, Bundle data) {
		// apply() writes in the background. A missing key puts null, which removes that
		// preference.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("upns_wid", data.getString("wid"))
				.putString("upns_wgt_version", data.getString("cur_wgt_version")).apply();
	}
}
