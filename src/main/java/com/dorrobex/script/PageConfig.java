package com.dorrobex.script;

/**
 * Resolves the paths a page names (scripts, styles, images) against the page's base address.
 */
public interface PageConfig {
    String getBaseUrl();

    String resolvePath(String path);

    String joinPath(String root, String relativePath);
}
