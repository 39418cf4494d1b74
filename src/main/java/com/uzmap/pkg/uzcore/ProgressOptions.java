/*
 * Reads a frame's loading-bar options once from JSON, using defaults for any missing key.
 */
package com.uzmap.pkg.uzcore;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * A frame's loading bar: {type: "page" | "none", color, height (dp)}; "none" turns it off.
 */
public class ProgressOptions {
    public final String type;
    public final int color;
    public final int height;

    public ProgressOptions(JSONObject options) {
        type = options.optString("type", "page");
        int parsed;
        try {
            parsed = Color.parseColor(options.optString("color", "#45C01A"));
        } catch (RuntimeException e) {
            parsed = Color.parseColor("#45C01A");
        }
        color = parsed;
        height = options.optInt("height", 2);
    }

    public boolean isDisabled() {
        return "none".equals(type);
    }
}
