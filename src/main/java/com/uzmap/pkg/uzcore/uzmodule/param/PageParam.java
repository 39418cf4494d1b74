/*
 * Wraps a page's JSON options, copying name, url and pageParam into fields at construction and
 * keeping the JSON for keys read later. url holds the raw value until setBaseUrl resolves it, and
 * width and height stay -1 until resolveRect finds a size.
 */
package com.uzmap.pkg.uzcore.uzmodule.param;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.UrlHelper;
import com.uzmap.pkg.uzcore.config.PageSettings;

import org.json.JSONObject;

/**
 * A page's options as a page gives them: its name, its address (relative to the page that opens
 * it), its pageParam (the extra) and its background colour (bgColor).
 */
public class PageParam {
    protected final JSONObject json;
    public String name;
    public String url;
    public String extra;
    public int width = -1;
    public int height = -1;

    public PageParam(JSONObject json) {
        this.json = json;
        name = json.optString("name", null);
        url = json.optString("url", null);
        Object pageParam = json.opt("pageParam");
        // Any pageParam value, whether object, array, number or string, is kept as its text form;
        // an absent key gives null.
        extra = pageParam != null ? pageParam.toString() : null;
    }

    /** A relative address is taken from the folder of the page that opens it. */
    public void setBaseUrl(String baseUrl) {
        url = UrlHelper.resolve(baseUrl, url);
    }

    /** The size given in rect {w, h} (dp; "auto" or none fills the parent), in px. */
    public void resolveRect(float density, int parentWidth, int parentHeight) {
        JSONObject rect = json.optJSONObject("rect");
        if (rect != null) {
            // A positive w in dp is scaled to px, so w 50 at density 2 gives 100; zero, negative,
            // missing or non-numeric values give -1. Without a rect the earlier sizes stay.
            width = rect.optInt("w", -1) > 0 ? (int) (rect.optInt("w") * density) : -1;
            height = rect.optInt("h", -1) > 0 ? (int) (rect.optInt("h") * density) : -1;
        }
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public boolean hasBackground() {
        return !json.isNull("bgColor");
    }

    public Drawable getBackground(PageSettings settings) {
        if (!hasBackground()) {
            return settings.getBackground();
        }
        try {
            // A bgColor that Color.parseColor cannot read falls back to the settings' background,
            // as a missing one does.
            return new ColorDrawable(Color.parseColor(json.optString("bgColor")));
        } catch (RuntimeException e) {
            return settings.getBackground();
        }
    }
}
