package com.uzmap.pkg.loader.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds a permission it needs before starting another component.
 */
public final class PermissionUtil {

	public static boolean hasCamera(Context context) {
		// Only the current grant is checked. Nothing is cached, so each call asks again.
		return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}
}
