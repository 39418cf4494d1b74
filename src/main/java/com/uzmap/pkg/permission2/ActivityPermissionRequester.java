/*
 * Activity-backed requester that sends runtime permissions through ActivityCompat. The
 * pseudo-permission OP_POST_NOTIFICATION is instead checked with NotificationManagerCompat and
 * handed to NotificationPermissions. The rationale dialog routes both buttons to a
 * PermissionDialogListener, which gets the activity as result and decision receiver when the
 * activity implements those interfaces.
 */
package com.uzmap.pkg.permission2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.uzmap.pkg.permission.NotificationPermissions;
import com.uzmap.pkg.permission.PermissionDecisionListener;
import com.uzmap.pkg.permission.PermissionDialogListener;
import com.uzmap.pkg.permission.PermissionRequest;
import com.uzmap.pkg.permission.PermissionResultListener;
import com.uzmap.pkg.util.StringArrayBuilder;

class ActivityPermissionRequester extends PermissionRequester<Activity> {

	public ActivityPermissionRequester(Activity activity) {
		super(activity);
	}

	@Override
	public Context getContext() {
		return getTarget();
	}

	@Override
	public void requestPermissions(int code, String... permissions) {
		// index only serves as a flag: it becomes 0 once OP_POST_NOTIFICATION appears, and the
		// position itself is never used.
		int index = -1;
		StringArrayBuilder builder = new StringArrayBuilder(permissions.length);
		for (String permission : permissions) {
			// notification access is not a runtime permission and is handled separately
			if (!"OP_POST_NOTIFICATION".equals(permission)) {
				builder.add(permission);
			} else {
				index = 0;
			}
		}
		String[] targetPermissions = builder.toArray();
		// Skips the system request when OP_POST_NOTIFICATION was the only entry. For example,
		// {CAMERA, OP_POST_NOTIFICATION} requests just CAMERA and then checks notifications.
		if (targetPermissions != null && targetPermissions.length > 0) {
			ActivityCompat.requestPermissions(getTarget(), targetPermissions, code);
		}
		if (index >= 0) {
			// The notification request is made only while notifications are disabled, and only
			// after any runtime request has been issued.
			if (!NotificationManagerCompat.from(getTarget()).areNotificationsEnabled()) {
				NotificationPermissions.requestNotificationPermission(getTarget());
			}
		}
	}

	@Override
	public void showRationaleDialog(String message, String yesButton, String noButton, int code, boolean strict, String... permissions) {
		Context context = getContext();
		PermissionResultListener resultReceiver = null;
		PermissionDecisionListener decisionListener = null;
		// Each listener stays null unless the activity itself implements that interface.
		if (context instanceof PermissionResultListener) {
			resultReceiver = (PermissionResultListener) context;
		}
		if (context instanceof PermissionDecisionListener) {
			decisionListener = (PermissionDecisionListener) context;
		}

		PermissionRequest request = new PermissionRequest(yesButton, noButton, message, code, strict, permissions);
		PermissionDialogListener listener = new PermissionDialogListener(context, request, resultReceiver, decisionListener);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(request.title);
		// Back presses and outside taps don't dismiss it, so the user has to answer with one of
		// the two buttons, which share one listener.
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(yesButton, listener);
		builder.setNegativeButton(noButton, listener);
		builder.create().show();
	}

	@Override
	public boolean shouldShowRationale(String permission) {
		// For notifications this is true when they are already enabled, which makes needsRequest
		// in the base class return false.
		if ("OP_POST_NOTIFICATION".equals(permission)) {
			return NotificationManagerCompat.from(getTarget()).areNotificationsEnabled();
		}
		return ActivityCompat.shouldShowRequestPermissionRationale(getTarget(), permission);
	}
}
