package com.uzmap.pkg.uzkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorrobex.core.style.ColorUtil;
import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.UZCoreUtil;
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

    public static int dipToPix(int dip) {
        return UZCoreUtil.dipToPix(dip);
    }

    /** A CSS colour (#rgb, #rrggbb, rgb(a)(), a name) as an int; 0 (transparent) when it is none. */
    public static int parseCssColor(String color) {
        return color == null || color.isEmpty() ? 0 : ColorUtil.parseColorOr(color, 0);
    }

    /** The image file at the path (file:// or plain), or null when there is none. */
    public static Bitmap getLocalImage(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
