package com.evdavex;

/**
 * Whether the engine's platform services can be used: true once AppContext holds the
 * application.
 */
public final class Platform {

	/**
	 * Only static checks live here; it is not meant to be instantiated.
	 */
	private Platform() {
	}

	public static boolean isAvailable() {
		return AppContext.getContext() != null;
	}
}
