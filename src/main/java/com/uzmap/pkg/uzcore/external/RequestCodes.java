package com.uzmap.pkg.uzcore.external;

/**
 * Request codes of the Activities the engine starts for a result, one a caller.
 */
public final class RequestCodes {
	private static int last = 0x3100;

	/**
	 * Synchronized so callers on any thread get distinct codes; the first one is 0x3101.
	 */
	public static synchronized int next() {
		return ++last;
	}
}
