package com.uzmap.pkg.uzcore.security;

/**
 * Local addresses of resources: a file:// address becomes its plain path.
 */
final class PathHelper {

	static String resolve(String path) {
		return path.startsWith("file://") ? path.substring(7) : path;
	}
}
