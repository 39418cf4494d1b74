/*
 * Finds the current process name by trying the platform API, then a reflective call on
 * ActivityThread, then a pid match against running processes. The first non-empty answer is stored
 * in sProcessName, and later calls return it without another lookup. If every source fails, the
 * field stays null or empty and the next call tries all three again.
 */
package com.uzmap.pkg.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evdavex.keyboard.SystemServices;
import com.uzmap.pkg.debug.ConsoleLogger;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
	private static String sProcessName;

	private static String getApplicationProcessName() {
		// Application.getProcessName exists only from Android P (API 28) on, so earlier releases
		// get null here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		}
		return null;
	}

	public static String getProcessName(Context context) {
		if (!TextUtils.isEmpty(sProcessName)) {
			return sProcessName;
		}
		// Android P use API 获取ProcessName
		if (!TextUtils.isEmpty(sProcessName = getApplicationProcessName())) {
			return sProcessName;
		}
		// 通过反射获取ProcessName
		if (!TextUtils.isEmpty(sProcessName = getCurrentProcessNameReflect())) {
			return sProcessName;
		}
		// 各个版本，通过ActivityManager获取ProcessName
		return sProcessName = getProcessNameFromActivityManager(context);
	}

	private static String getCurrentProcessNameReflect() {
		String processName = null;
		try {
			// Passing false skips the class's static initializer. The method is static, so it is
			// invoked with a null receiver and no arguments.
			Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
			Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class<?>[0]);
			currentProcessName.setAccessible(true);
			Object invoke = currentProcessName.invoke(null, new Object[0]);
			// A result that is not a String is ignored. Any Throwable, including a missing class
			// or method, is logged as a warning and gives null.
			if (invoke instanceof String) {
				processName = (String) invoke;
			}
		} catch (Throwable t) {
			ConsoleLogger.warnDefault("ProcessUtil: " + t.getMessage());
		}
		return processName;
	}

	private static String getProcessNameFromActivityManager(Context context) {
		if (context == null) {
			return null;
		}
		try {
			final android.app.ActivityManager am = SystemServices.getActivityManager(context);
			if (am != null) {
				final List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
				if (runningApps != null) {
					final int pid = android.os.Process.myPid();

					// Picks the entry whose pid equals this process's pid. No match, a null
					// service or list, or any exception gives null.
					for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
						if (procInfo.pid == pid) {
							return procInfo.processName;
						}
					}
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}
}
