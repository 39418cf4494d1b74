package com.uzmap.pkg.uzcore;

/**
 * Page addresses in one form: a page in the app's assets (a path without a scheme) gets its
 * file:///android_asset/ address.
 */
public final class UrlHelper {

    public static String normalize(String url) {
        if (url == null || url.contains(":") || url.startsWith("/")) {
            return url;
        }
        return "file:///android_asset/" + url;
    }
}
