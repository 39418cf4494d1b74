package com.dorrobex.core.style;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TextView;

import com.evdavex.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Copies files and asset files, and keeps the font files that style sheets register with
 * {@code @font-face}, by family name, for text views to use.
 */
public final class FileCopier {
    /**
     * The rest of an asset url after this prefix is the path inside the app's assets.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /** Font file by lower-case family name. */
    private static final Hashtable<String, String> fontFiles = new Hashtable<>();
    /**
     * Holds loaded typefaces under the same lower-case key as fontFiles, so each file is loaded
     * once.
     */
    private static final Hashtable<String, Typeface> typefaces = new Hashtable<>();

    /**
     * Copies an asset file to a file path, creating its folders; false when either side fails.
     */
    public static boolean copyAsset(Context context, String assetPath, String destPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return copy(in, destPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Copies a file to another path, creating its folders; false when either side fails.
     */
    public static boolean copy(String sourcePath, String destPath) {
        InputStream in = null;
        try {
            in = new FileInputStream(sourcePath);
            return copy(in, destPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Leaves the input stream open, since callers close it. After an IOException, the bytes
     * already written stay at destPath.
     */
    private static boolean copy(InputStream in, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // The mkdirs result is not checked. If the folder is still missing, FileOutputStream
        // throws and the caller returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Overwrites any existing file at destPath.
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            IoUtils.closeQuietly(out);
        }
        return true;
    }

    /**
     * Registers a font file (an asset url, a file url or a path) under a family name; a later file
     * for the same family replaces it.
     */
    public static void registerFont(String file, String family) {
        // Keys are trimmed and lower-cased, so "Open Sans " and "open sans" are the same family.
        // findFamily lower-cases each unquoted name the same way.
        String key = family.trim().toLowerCase(Locale.ROOT);
        fontFiles.put(key, file);
        // Drops the typeface loaded from the old file, so the new file is loaded on next use.
        typefaces.remove(key);
    }

    /**
     * True when a family of the comma-separated list has a registered font file.
     */
    public static boolean isAssetFont(String fontFamily) {
        return findFamily(fontFamily) != null;
    }

    /**
     * Sets the typeface of the first registered family of the list, keeping the view's bold and
     * italic style; a font file that cannot be loaded leaves the typeface as it is.
     */
    public static void applyAssetFont(TextView tv, String fontFamily) {
        String family = findFamily(fontFamily);
        if (family == null) {
            return;
        }
        Typeface typeface = loadTypeface(tv.getContext().getAssets(), family);
        if (typeface == null) {
            return;
        }
        // Passing the current style keeps bold or italic. With no typeface, the style is 0, which
        // is normal.
        tv.setTypeface(typeface, tv.getTypeface() != null ? tv.getTypeface().getStyle() : 0);
    }

    private static String findFamily(String fontFamily) {
        String[] families = NumberParser.splitItems(fontFamily);
        if (families == null) {
            return null;
        }
        for (String family : families) {
            // The first match in list order wins: for "Foo, Bar" with both registered, Foo is
            // used.
            String key = NumberParser.unquote(family).toLowerCase(Locale.ROOT);
            if (fontFiles.containsKey(key)) {
                return key;
            }
        }
        return null;
    }

    private static Typeface loadTypeface(AssetManager assets, String family) {
        Typeface typeface = typefaces.get(family);
        if (typeface != null) {
            return typeface;
        }
        String file = fontFiles.get(family);
        try {
            // An asset url loads by its path under the assets root, another "file:" url is turned
            // into a path by Uri, and anything else is used as a plain path.
            if (file.startsWith(ASSET_PREFIX)) {
                typeface = Typeface.createFromAsset(assets, file.substring(ASSET_PREFIX.length()));
            } else if (file.startsWith("file:")) {
                typeface = Typeface.createFromFile(Uri.parse(file).getPath());
            } else {
                typeface = Typeface.createFromFile(file);
            }
        } catch (RuntimeException e) {
            // Typeface throws when the file is missing or is not a font.
            e.printStackTrace();
            return null;
        }
        // Only successful loads are cached, so a failing file is tried again on every call.
        typefaces.put(family, typeface);
        return typeface;
    }
}
