package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A value a module call returns at once, quoted for the page's $b: "s" text, "t"/"f", "N" null,
 * "n" number, "J" JSON.
 */
public class ModuleResult {
    private final Object value;

    public ModuleResult(Object value) {
        this.value = value;
    }

    public String quote() {
        // JSONObject.NULL is quoted like null.
        if (value == null || value == JSONObject.NULL) {
            return "N";
        } else if (value instanceof Boolean) {
            // Examples: true gives "t", 3 gives "n3", "ok" gives "sok", [1] gives "J[1]". Text is
            // not escaped.
            return (Boolean) value ? "t" : "f";
        } else if (value instanceof Number) {
            return "n" + value;
        } else if (value instanceof JSONObject || value instanceof JSONArray) {
            return "J" + value;
        }
        return "s" + value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
