package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

/**
 * The options a page window's modules run with.
 */
public class ModuleConfig {
    private final JSONObject options;

    public ModuleConfig(JSONObject options) {
        // Null becomes an empty object, so reads never need a null check.
        this.options = options != null ? options : new JSONObject();
    }
}
