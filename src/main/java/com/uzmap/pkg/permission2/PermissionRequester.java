/*
 * Abstract base for asking permissions of a target object, with create choosing the Activity
 * implementation by platform level. Subclasses supply the context, the system request, the
 * rationale dialog and shouldShowRationale. The base class builds requestWithRationale,
 * filterPermissions and needsRequest on top of that single check.
 */
package com.uzmap.pkg.permission2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionRequester<T> {

	private T target;

	/**
	 * Below API 23 (Marshmallow) LegacyPermissionRequester is used; from 23 on,
	 * ActivityPermissionRequester.
	 */
	public static PermissionRequester<? extends Activity> create(Activity act) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return new LegacyPermissionRequester<Activity>(act);
		}
		return new ActivityPermissionRequester(act);
	}

	/**
	 * Returns at the first permission whose rationale check is true; an empty array gives false.
	 */
	private boolean anyShouldShowRationale(String... permissions) {
		for (String permission : permissions) {
			if (shouldShowRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	public PermissionRequester(T target) {
		this.target = target;
	}

	public abstract Context getContext();

	public T getTarget() {
		return target;
	}

	public abstract void showRationaleDialog(String message, String yesButton, String noButton, int code, boolean strict, String... permissions);

	public abstract void requestPermissions(int code, String... permissions);
	
	public void requestPermissionsDirect(int code, String... permissions) {
		requestPermissions(code, permissions);
	}

	/**
	 * Returns a new list that keeps the input order; an empty input gives an empty list.
	 */
	public List<String> filterPermissions(List<String> permissions) {
		List<String> permissionsToRequest = new ArrayList<String>();
		for (String perm : permissions) {
			if (needsRequest(perm)) {
				permissionsToRequest.add(perm);
			}
		}
		return permissionsToRequest;
	}

	public abstract boolean shouldShowRationale(String permission);

	/**
	 * With strict set, the dialog is always shown. Otherwise the system request is made directly,
	 * unless at least one permission wants a rationale, in which case the dialog comes first.
	 */
	public void requestWithRationale(String message, String yesButton, String noButton, int code, boolean strict, String... permissions) {
		if (strict) {
			showRationaleDialog(message, yesButton, noButton, code, strict, permissions);
			return;
		}
		if (!anyShouldShowRationale(permissions)) {
			requestPermissions(code, permissions);
			return;
		}
		showRationaleDialog(message, yesButton, noButton, code, strict, permissions);
		return;
	}

	public boolean needsRequest(String permission) {
		return !shouldShowRationale(permission);
	}
}
