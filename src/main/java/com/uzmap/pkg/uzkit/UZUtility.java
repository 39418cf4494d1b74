package com.uzmap.pkg.uzkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dorrobex.core.style.ColorUtil;
import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for modules: the app's folders.
 */
public final class UZUtility {

    /** The app's cache folder, with a trailing separator. */
    public static String getExternalCacheDir() {
        Context context = AppContext.getContext();
        File dir = context.getExternalCacheDir();
        // Falls back to internal cache storage when the external cache is not available.
        return (dir != null ? dir : context.getCacheDir()).getPath() + File.separator;
    }

    public static int dipToPix(int dip) {
        return UZCoreUtil.dipToPix(dip);
    }

    /** A CSS colour (#rgb, #rrggbb, rgb(a)(), a name) as an int; 0 (transparent) when it is none. */
    public static int parseCssColor(String color) {
        // A colour ColorUtil cannot read also gives 0, so bad input never throws here.
        return color == null || color.isEmpty() ? 0 : ColorUtil.parseColorOr(color, 0);
    }

    /** The image file at the path (file:// or plain), or null when there is none. */
    public static Bitmap getLocalImage(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        // A missing path or a folder gives null, and so does a file that BitmapFactory cannot
        // decode.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** The folder downloads are saved in: Download/ in the app's cache folder. */
    public static String getExternaDownloadDir() {
        return getExternalCacheDir() + "Download" + File.separator;
    }

    /** The folder a saved picture goes to, made if missing: dirPath when given, else DCIM/Camera. */
    public static String getCameraStoragePath(String dirPath) {
        File dir = dirPath != null && dirPath.length() > 0 ? new File(dirPath)
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The folder is made if missing. The result of mkdirs is not checked, so the path is
        // returned either way.
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /** A stream of a widget:// asset, a file:// address or a plain file path; null when missing. */
    public static InputStream guessInputStream(String path) throws IOException {
        if (path.startsWith("widget://")) {
            return AppContext.getContext().getAssets().open(path.replaceFirst("widget://", "widget/"));
        }
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        return file.isFile() ? new FileInputStream(file) : null;
    }
}
