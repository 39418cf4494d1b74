package com.uzmap.pkg.uzcore.external;

import android.widget.Toast;

import com.evdavex.AppContext;

/**
 * Short toasts of the engine's messages.
 */
public final class ToastUtil {

	public static void show(String text) {
		// Uses the application context; call it from a thread with a Looper, as Toast requires.
		Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
