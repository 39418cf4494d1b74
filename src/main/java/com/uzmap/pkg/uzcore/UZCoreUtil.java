package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.util.AssetUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Helpers of the engine's core.
 */
public final class UZCoreUtil {
    private static final String UZ_VERSION = "1.0.0";

    public static int dipToPix(int dip) {
        return (int) (dip * DensityUtil.scale + 0.5f);
    }

    /** True when the device's SIM card is ready for use. */
    public static boolean SIMCardReady() {
        TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The version of the page engine. */
    public static String getUzVersion() {
        return UZ_VERSION;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Opens the system installer on the APK at path, handed on through the app's FileProvider. */
    public static void installApp(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static int random() {
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /** Bytes of a file, or of all files under a folder. */
    public static long computeDirOrFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += computeDirOrFileSize(child);
            }
        }
        return size;
    }

    /** Deletes what is under the folder (the folder stays), or the file. */
    public static void delete(File file) {
        delete(file, Long.MAX_VALUE);
    }

    /** Deletes the files under the folder last modified before the time, in ms. */
    public static void delete(File file, long before) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile() && file.lastModified() < before) {
                file.delete();
            }
            return;
        }
        for (File child : children) {
            delete(child, before);
            if (child.isDirectory()) {
                child.delete();
            }
        }
    }

    public static byte[] readByte(InputStream in) throws IOException {
        return AssetUtil.readStream(in);
    }
}
