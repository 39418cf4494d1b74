/*
 * Manages patch directories under a root directory laid out as version code, then hashed source
 * path, then patch sequence number. listPatches builds the version/hash directory URI from the
 * running app's version code and the source. It returns the sequence subdirectories as URIs,
 * highest number first. clearOldPatches deletes every top-level entry not named after the current
 * version code. getPatchDir gives the default root inside the app's files directory.
 */
package com.dorrobex.page;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dorrobex.script.PatchSource;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PatchStore {
    private final Context context;
    private final File rootDir;

    private final List<Object> pendingPatches = new ArrayList<>();


    public PatchStore(Context context, File rootDir) {
        this.context = context;
        this.rootDir = rootDir;
    }


    public static File getPatchDir(Context context) {
        return new File(context.getFilesDir(), ".fusion/app-patch");
    }

    /**
     * The integer versionCode is used as a string. A NameNotFoundException for the app's own
     * package is rethrown unchecked.
     */
    static String getAppVersion(Context context) {
        try {
            String name = context.getPackageName();
            int code = context.getPackageManager().getPackageInfo(name, 0).versionCode;
            return String.valueOf(code);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Hex of String.hashCode, so different paths can share a directory; for example, path "a"
     * hashes to 97, giving "61".
     */
    static String getSourceHash(PatchSource source) {
        return Integer.toHexString(source.getPath().hashCode());
    }


    /**
     * .fusion/app-patch/<app-version>/<source-hash>/<patch-seq>/
     */
    public List<Uri> listPatches(PatchSource source) {
        List<Uri> results = new ArrayList<Uri>();
        Uri parentUri = Uri.fromFile(rootDir)
                .buildUpon()
                .appendPath(getAppVersion(context))
                .appendPath(getSourceHash(source))
                .build();
        // Converts the built file URI back into a File to test and list it.
        File parentDir = new File(URI.create(parentUri.toString()));
        if (parentDir.exists()) {
            String[] names = parentDir.list();
            // Names sort by length and then as strings, so "9" comes before "10"; after the reverse
            // the list is in descending numeric order.
            Arrays.sort(names, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
                }
            });
            for (String name : names) {
                results.add(parentUri.buildUpon().appendPath(name).build());
            }
        }
        Collections.reverse(results);
        return results;
    }


    /**
     * Removes every entry whose name is not the current version code, with its contents.
     */
    public void clearOldPatches() {
        // listFiles() returns null when the root is missing or not a directory, and then nothing
        // is deleted.
        File[] files = rootDir.listFiles();
        if (files != null) {
            String app = getAppVersion(context);
            for (File file : files) {
                if (!file.getName().equals(app)) {
                    deleteTree(file);
                }
            }
        }
    }

    /**
     * Depth-first, children before parent, because File.delete() fails on a non-empty directory;
     * delete results are not checked.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

}
