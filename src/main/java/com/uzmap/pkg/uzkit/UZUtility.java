package com.uzmap.pkg.uzkit;

import android.content.Context;

import com.evdavex.AppContext;

import java.io.File;

/**
 * Helpers for modules: the app's folders.
 */
public final class UZUtility {

    /** The app's cache folder, with a trailing separator. */
    public static String getExternalCacheDir() {
        Context context = AppContext.getContext();
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getPath() + File.separator;
    }
}
