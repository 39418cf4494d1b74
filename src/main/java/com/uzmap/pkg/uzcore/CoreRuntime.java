package com.uzmap.pkg.uzcore;

/**
 * Engine-wide switches: whether the native crypto library decodes resources (it is not in this
 * build) and whether the app has an access whitelist (it has none).
 */
public final class CoreRuntime {
	public static boolean useNativeCrypto = false;
	private static final CoreRuntime instance = new CoreRuntime();

	public static CoreRuntime getInstance() {
		return instance;
	}

	public boolean hasWhitelist() {
		// Always false: the app has no whitelist.
		return false;
	}
}
