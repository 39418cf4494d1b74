package com.uzmap.pkg.uzcore.storage;

import com.evdavex.AppContext;

import java.io.File;

/**
 * The app's own folder, under which each app (widget) id has its files.
 */
public final class StorageManager {
	private static final StorageManager instance = new StorageManager();

	public static StorageManager getInstance() {
		return instance;
	}

	/** The app's files folder, with a trailing separator. */
	public String getRootPath() {
		// The trailing separator lets callers append an id directly: root + "A1" gives
		// ".../files/A1".
		return AppContext.getContext().getFilesDir().getPath() + File.separator;
	}
}
