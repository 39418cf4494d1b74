package com.uzmap.pkg.permission2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class IntentFactory {

	/**
	 * Opens this app's details page in the system settings, where its permissions can be granted.
	 */
	public static Intent createSettingsIntent(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package" URI with this app's name chooses whose details page opens.
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		return intent;
	}
}
