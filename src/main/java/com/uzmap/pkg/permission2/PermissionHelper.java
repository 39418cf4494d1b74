package com.uzmap.pkg.permission2;

import java.util.Locale;

public final class PermissionHelper {

	/**
	 * True when the default locale's language is Chinese; read on every call.
	 */
	public static boolean isChinese() {
		// Any Chinese region counts, Taiwan and Hong Kong included.
		return "zh".equals(Locale.getDefault().getLanguage());
	}
}
