package com.uzmap.pkg.uzcore;

/**
 * Page addresses in one form: a page in the app's assets (a path without a scheme) gets its
 * file:///android_asset/ address; a relative address is taken from a page's folder.
 */
public final class UrlHelper {

    /** url from the folder baseUrl names; an address with a scheme (://) or a path from / stays. */
    public static String resolve(String baseUrl, String url) {
        // baseUrl must end in '/': "www/" with "a.html" gives "www/a.html".
        if (url == null || baseUrl == null || url.contains("://") || url.startsWith("/")) {
            return url;
        }
        return baseUrl + url;
    }

    public static String normalize(String url) {
        if (url == null || url.contains(":") || url.startsWith("/")) {
            return url;
        }
        return "file:///android_asset/" + url;
    }
}
