/*
 * Implements PageConfig by turning page paths into URL strings. resolvePath tries a patched local
 * file, then an alias, then resolution against the base URL, and finally appends the path to the
 * base URL and normalizes it, returning the first non-null result. The base URL, URI lists and
 * asset manager are all fixed at construction.
 */
package com.dorrobex.image.loader;

import android.content.res.AssetManager;
import android.net.Uri;

import com.dorrobex.script.PageConfig;
import com.evdavex.util.UrlUtils;

import java.io.File;
import java.net.URI;
import java.util.List;

public class AssetPathResolver implements PageConfig {

    static final Uri ASSET_BASE_URI = Uri.parse("file:///android_asset/");

    final List<Uri> allowedUris;
    final List<Uri> blockedUris;
    private final AssetManager assetManager;
    private String baseUrl;

    public AssetPathResolver(AssetManager assetManager, String baseUrl,
                             List<Uri> allowedUris, List<Uri> blockedUris) {
        this.assetManager = assetManager;
        this.baseUrl = baseUrl;
        this.allowedUris = allowedUris;
        this.blockedUris = blockedUris;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String resolvePath(String path) {
        String overridden = resolveOverride(path);
        if (overridden != null) {
            return overridden;
        }

        String aliasPath = resolveAlias(path);
        if (aliasPath != null) {
            return aliasPath;
        }

        String absPath = resolveRelative(path);
        if (absPath != null) {
            return absPath;
        }

        // Reached only when base resolution gives null; the path is appended as already encoded,
        // then normalized.
        return normalizeAssetPath(Uri.parse(baseUrl).buildUpon()
                .appendEncodedPath(path).build().toString());
    }

    private String normalizeAssetPath(String path) {
        if (!path.startsWith(ASSET_BASE_URI.toString())) {
            return toNormalizedUri(path).toString();
        }
        path = path.substring(ASSET_BASE_URI.toString().length(), path.length());
        return ASSET_BASE_URI.toString() + toNormalizedUri(path);
    }

    @Override
    public String joinPath(String root, String relativePath) {
        return UrlUtils.resolveUrl(root, relativePath);
    }

    private URI toNormalizedUri(String path) {
        return URI.create(path).normalize();
    }

    public String resolveAgainstBase(String path) {
        return UrlUtils.resolveUrl(baseUrl, path);
    }

    private String resolveAlias(String path) {
        return null;
    }

    // A page-relative path held by a patch folder (newest first) resolves to the patched file.
    private String resolveOverride(String path) {
        // With an empty list nothing is checked and null comes back. A path that already parses as
        // a URI never matches, so absolute URLs skip the patch folders.
        for (Uri dir : blockedUris) {
            File file = new File(dir.getPath(), path);
            if (!UrlUtils.isParsableUri(path) && file.isFile()) {
                // Returned as a file: URI string so callers handle it like any other URL.
                return Uri.fromFile(file).toString();
            }
        }
        return null;
    }

    private String resolveRelative(String path) {
        return resolveAgainstBase(path);
    }
}
