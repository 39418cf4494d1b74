/*
 * Reads a frame's options out of a JSON object once, in the constructor, into final fields. The
 * object is kept (through PageParam) for the getters that take the caller's fallback. Missing
 * flags read as false and missing objects as null, except progress, which gets an empty object.
 */
package com.uzmap.pkg.uzcore.uzmodule.attrs;

import android.view.View;

import com.uzmap.pkg.ext.web.LoadParams;
import com.uzmap.pkg.uzcore.ProgressOptions;
import com.uzmap.pkg.uzcore.uzmodule.param.PageParam;
import com.uzmap.pkg.webview.UrlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A frame's options: what it loads (url or data, with headers), its refresh header, loading bar,
 * scrolling and editing.
 */
public class FrameAttrs extends PageParam {
    public final String data;
    public final LoadParams loadParams;
    public final boolean allowEdit;
    public final boolean bounces;
    public final boolean scaleEnabled;
    public final int overScrollMode;
    public final String refreshHeader;
    public final ProgressOptions progress;
    public final JSONObject displayOptions;
    public final JSONObject inputOptions;

    public FrameAttrs(JSONObject json) {
        super(json);
        data = json.optString("data", null);
        Map<String, String> headers = new HashMap<>();
        JSONObject given = json.optJSONObject("headers");
        // With no headers object the iterator is null and the loop ends at once, leaving an empty
        // map; non-text values are stored as their text.
        for (Iterator<String> keys = given != null ? given.keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            headers.put(key, given.optString(key));
        }
        loadParams = new LoadParams(headers);
        allowEdit = json.optBoolean("allowEdit");
        bounces = json.optBoolean("bounces");
        scaleEnabled = json.optBoolean("scaleEnabled");
        String mode = json.optString("overScrollMode", "scrolls");
        // Any mode other than "always" or "never", a missing one included, becomes
        // OVER_SCROLL_IF_CONTENT_SCROLLS.
        overScrollMode = "always".equals(mode) ? View.OVER_SCROLL_ALWAYS : "never".equals(mode) ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS;
        refreshHeader = json.optString("customRefreshHeader", null);
        progress = new ProgressOptions(json.optJSONObject("progress") != null ? json.optJSONObject("progress") : new JSONObject());
        displayOptions = json.optJSONObject("displayOptions");
        inputOptions = json.optJSONObject("inputOptions");
    }

    /** Pages that are not script pages are shown in a web view. */
    public boolean useSystemWebView(boolean fallback) {
        // True when systemWebView is set (or, when it is absent, when the fallback is true), or
        // when a url is given with no data and it is not a script resource. For example, with a
        // url, no data and isScriptResource false, the result is true even if the fallback is
        // false.
        return json.optBoolean("systemWebView", fallback) || (url != null && data == null && !UrlUtils.isScriptResource(url));
    }

    public boolean getHScrollBarEnabled(boolean fallback) {
        return json.optBoolean("hScrollBarEnabled", fallback);
    }

    public boolean getVScrollBarEnabled(boolean fallback) {
        return json.optBoolean("vScrollBarEnabled", fallback);
    }

    public String getFrameType(String fallback) {
        return json.optString("frameType", fallback);
    }

    public boolean isShowProgress() {
        return json.optBoolean("showProgress");
    }
}
