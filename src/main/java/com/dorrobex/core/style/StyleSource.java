package com.dorrobex.core.style;

import com.dorrobex.core.JsonMap;

/**
 * A registered style sheet: its rules by selector, and the path of the file or page it came from,
 * which relative urls in it resolve against.
 */
public class StyleSource {
    private final JsonMap root;
    /**
     * Stays null until setBasePath is called, and relative urls have no base before then.
     */
    private String path;

    public StyleSource(JsonMap root) {
        this.root = root;
    }

    public JsonMap getRoot() {
        return root;
    }

    public void setBasePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
