/*
 * Holds one trimmed origin setting, with null meaning "*", and answers whether a page address may
 * call modules.
 */
package com.uzmap.pkg.uzcore.access;

/**
 * Which pages may call modules: all ("*"), only local pages ("local"), or those whose address
 * starts with one of the listed origins (comma separated).
 */
public class AccessPolicy {
    private final String origins;

    public AccessPolicy(String origins) {
        this.origins = origins == null ? "*" : origins.trim();
    }

    public boolean allowsAll() {
        return "*".equals(origins);
    }

    public boolean isLocalOnly() {
        return "local".equals(origins);
    }

    public boolean allows(String url) {
        // Each non-blank entry is tried in turn; "*" and "local" get no special meaning here and
        // are tested as plain prefixes.
        for (String origin : origins.split(",")) {
            if (!origin.trim().isEmpty() && url != null && matchesOrigin(url, origin.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesOrigin(String url, String origin) {
        if (!url.startsWith(origin)) {
            return false;
        }
        // Past an origin that ends at its host, the address goes on with a port, path, query or
        // fragment, so "http://h" does not admit "http://h.other".
        int host = origin.indexOf("://");
        if (url.length() == origin.length() || origin.indexOf('/', host < 0 ? 0 : host + 3) >= 0) {
            return true;
        }
        char next = url.charAt(origin.length());
        return next == '/' || next == '?' || next == '#' || next == ':';
    }
}
