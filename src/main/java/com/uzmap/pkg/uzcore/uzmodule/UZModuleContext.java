package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.script.ApiScriptBuilder;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.util.AssetUtil;
import com.uzmap.pkg.util.MainThreadHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One module call of a page: its arguments and its callback. The page packs a call as
 * {arg: arguments, cbId: callback id}; results go back to the page's callback registry
 * (_api$cb_.on(cbId, ret, err, delete)) as script run in the page.
 */
public class UZModuleContext extends ApiParams {
    private final UZWebView webView;
    private final int callbackId;

    public UZModuleContext(String param, UZWebView webView) {
        // Text that fails to parse, null included, gives an empty call: no arguments and callback
        // id 0.
        this(parse(param), webView);
    }

    private UZModuleContext(JSONObject call, UZWebView webView) {
        // A missing or non-object arg still gives an empty object, so args is never null.
        super(call.optJSONObject("arg") != null ? call.optJSONObject("arg") : new JSONObject());
        this.webView = webView;
        // A missing cbId gives 0, which callback treats as no callback.
        this.callbackId = call.optInt("cbId");
    }

    /** The same call, for a listener that keeps its callback. */
    protected UZModuleContext(UZModuleContext call) {
        // Shares the same args object, so put shows in both; the copy starts not interrupted.
        super(call.args);
        this.webView = call.webView;
        this.callbackId = call.callbackId;
    }

    private static JSONObject parse(String param) {
        try {
            return new JSONObject(param);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public Context getContext() {
        return webView.getContext();
    }

    /** A path the page gives as a file path: a widget:// asset is copied out; others stay as given. */
    public String makeRealPath(String path) {
        if (path != null && path.startsWith("widget://")) {
            return AssetUtil.resolveAssetUrl(getContext(), path);
        }
        return path;
    }

    public boolean isNull(String name) {
        return args.isNull(name);
    }

    public void put(String name, Object value) {
        try {
            // JSON errors, such as a NaN value, are logged and leave args unchanged.
            args.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String optString(String name, String fallback) {
        return args.optString(name, fallback);
    }

    public int optInt(String name) {
        return args.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return args.optInt(name, fallback);
    }

    public boolean optBoolean(String name) {
        return args.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return args.optBoolean(name, fallback);
    }

    public double optDouble(String name) {
        return args.optDouble(name);
    }

    public double optDouble(String name, double fallback) {
        return args.optDouble(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return args.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return args.optJSONArray(name);
    }

    @Override
    public void success(JSONObject result, boolean delete) {
        callback(String.valueOf(result), "null", delete);
    }

    /** A text result, or JSON text when json is set; empty JSON text stands for {}. */
    public void success(String result, boolean json, boolean delete) {
        if (json) {
            // The json text goes into the script unchecked, so it must be a valid JSON value.
            callback(result == null || result.isEmpty() ? "{}" : result, "null", delete);
        } else {
            callback(JSONObject.quote(result), "null", delete);
        }
    }

    public void error(JSONObject error) {
        // Always final: the callback is dropped after an error.
        callback("null", String.valueOf(error), true);
    }

    private void callback(String ret, String err, boolean delete) {
        // A callback id of 0 or below, or an ended series, sends nothing.
        if (callbackId <= 0 || isInterrupted()) {
            return;
        }
        if (delete) {
            // Marked before posting, so any later result is dropped even before this one reaches
            // the page.
            interrupt();
        }
        // For id 5 and result {"a":1}: <callback name>.on(5,{"a":1},null,true);
        final String script = ApiScriptBuilder.getCallbackName() + ".on(" + callbackId + "," + ret + "," + err + "," + delete + ");";
        // The script runs on the UI thread, whatever thread the module answers from.
        MainThreadHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateScript(script, null);
            }
        });
    }
}
