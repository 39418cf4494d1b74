package com.uzmap.pkg.permission2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Before API 23 permissions are granted at install time: no rationale is shown and a request is
 * answered at once with the installed state.
 */
class LegacyPermissionRequester<T extends Activity> extends PermissionRequester<T> {

	public LegacyPermissionRequester(T activity) {
		super(activity);
	}

	@Override
	public Context getContext() {
		// The Activity itself serves as the context.
		return getTarget();
	}

	@Override
	public void requestPermissions(int code, String... permissions) {
		// Below API 23 ActivityCompat answers at once, granting exactly the permissions already
		// held.
		ActivityCompat.requestPermissions(getTarget(), permissions, code);
	}

	@Override
	public void showRationaleDialog(String message, String yesButton, String noButton, int code, boolean strict, String... permissions) {
		// nothing to explain or to change in settings, so the request goes out directly
		requestPermissions(code, permissions);
	}

	@Override
	public boolean shouldShowRationale(String permission) {
		// The user is never asked at run time, so there is never anything to explain.
		return false;
	}
}
