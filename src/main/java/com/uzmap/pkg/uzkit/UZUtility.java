package com.uzmap.pkg.uzkit;

import android.content.Context;

import com.evdavex.AppContext;
import com.evdavex.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for modules: the app's folders.
 */
public final class UZUtility {

    /** A stream on a file path or a file: or content: address (assets under /android_asset/). */
    public static InputStream guessInputStream(String path) throws IOException {
        return IoUtils.openStream(path);
    }

    /** The app's cache folder, with a trailing separator. */
    public static String getExternalCacheDir() {
        Context context = AppContext.getContext();
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getPath() + File.separator;
    }
}
