/*
 * Turns a logical script path into text. It resolves the path to a URI through PageConfig, then
 * reads either from the APK's assets, for the android_asset prefix, or from the file system, for
 * other file: URIs. Any other scheme, and any read failure, gives null.
 */
package com.dorrobex.script;

import android.content.Context;

import com.evdavex.util.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class ScriptSourceLoader {

    private Context context;
    private PageConfig resolver;

    public ScriptSourceLoader(Context context, PageConfig resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    private String readFileUri(String uri) {
        try {
            File file = new File(new URI(uri));
            FileInputStream ips = new FileInputStream(file);
            String text = IoUtils.readString(ips);
            IoUtils.closeQuietly((Closeable) ips);
            return text;
        } catch (Exception e) {
            // The wrapped exception is caught in load, so callers still see null.
            throw new RuntimeException(e);
        }
    }

    private String resolve(String path) {
        return resolver.resolvePath(path);
    }

    private String readAsset(String uri) throws IOException {
        InputStream ips = context.getAssets().open(URI.create(uri.replaceFirst("file:///android_asset/", "")).normalize().toString());
        String text = IoUtils.readString(ips);
        IoUtils.closeQuietly((Closeable) ips);
        return text;
    }

    public String load(String path) {
        // The resolver is called outside the try block, so an exception it throws reaches the
        // caller.
        String uri = resolve(path).toString();
        try {
            // The asset prefix must be tested first, because it also starts with "file:".
            if (uri.startsWith("file:///android_asset/")) {
                return readAsset(uri);
            }
            if (uri.startsWith("file:")) {
                return readFileUri(uri);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
