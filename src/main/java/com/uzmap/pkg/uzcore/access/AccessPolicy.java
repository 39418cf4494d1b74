package com.uzmap.pkg.uzcore.access;

/**
 * Which pages may call modules: all ("*"), only local pages ("local"), or those whose address
 * starts with one of the listed origins (comma separated).
 */
public class AccessPolicy {
    private final String origins;

    public AccessPolicy(String origins) {
        // Null means all pages. Spaces around the value are trimmed, so " local " counts as local.
        this.origins = origins == null ? "*" : origins.trim();
    }

    public boolean allowsAll() {
        return "*".equals(origins);
    }

    public boolean isLocalOnly() {
        return "local".equals(origins);
    }

    public boolean allows(String url) {
        for (String origin : origins.split(",")) {
            // Each entry is matched as a prefix, and blank entries are skipped. "*" and "local"
            // are plain text here, and a null url matches nothing.
            if (!origin.trim().isEmpty() && url != null && url.startsWith(origin.trim())) {
                return true;
            }
        }
        return false;
    }
}
