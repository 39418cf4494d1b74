/*
 * Turns permission request outcomes into a PermissionResult. buildResult folds the system's
 * parallel permission and grant arrays into one entry per known permission group, using indexOf to
 * match names.
 */
package com.uzmap.pkg.permission2;

import android.content.pm.PackageManager;

import com.uzmap.pkg.permission.PermissionGroup;
import com.uzmap.pkg.permission.PermissionResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class PermissionUtils {
	static final String[] EMPTY_STRINGS = new String[0];

	@SafeVarargs
	public static final <T> List<T> listOf(T... items) {
		// Arrays.asList returns a fixed-size list backed by the argument array.
		return Arrays.asList(items);
	}

	public static final String[] toArray(List<String> items) {
		if (items == null) {
			// Null input returns the shared empty array rather than null.
			return EMPTY_STRINGS;
		}
		String[] list = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			list[i] = items.get(i);
		}
		return list;
	}

	/**
	 * grantResults must line up index by index with permissions. Group names that
	 * PermissionGroup.findByName doesn't know are skipped, and code is copied onto the result.
	 */
	public static final PermissionResult buildResult(int code, String[] permissions, int[] grantResults, List<String> groups) {
		PermissionResult result = new PermissionResult();
		int index;
		String lastPerm;
		for (String name : groups) {
			PermissionGroup group = PermissionGroup.findByName(name);
			if (group == null) {
				continue;
			}
			Collection<String> groupPermissions = group.getPermissions();
			lastPerm = "";
			boolean granted = true;
			// stops at the first permission of the group that was not granted
			for (String gp : groupPermissions) {
				lastPerm = gp;
				index = indexOf(gp, permissions);
				if (index >= 0) {
					granted = (grantResults[index] == PackageManager.PERMISSION_GRANTED) && granted;
				} else {
					granted = false;
				}
				if (!granted) {
					break;
				}
			}
			// lastPerm is the first permission that failed, or the group's last one when all were
			// granted. For example, group {A, B} with A granted and B denied gives the entry (B,
			// false). An empty group gives ("", true).
			result.addEntry(lastPerm, granted, name);
		}
		result.code = code;
		return result;
	}

	private static int indexOf(String name, String[] list) {
		int index = -1;
		for (int i = 0, l = list.length; i < l; i++) {
			if (list[i].equals(name)) {
				index = i;
				break;
			}
		}
		return index;
	}
}
