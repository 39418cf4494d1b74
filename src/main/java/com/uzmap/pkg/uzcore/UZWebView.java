package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.ValueCallback;

/**
 * A page as its modules see it: its address, its context and a way to run script in it.
 */
public interface UZWebView {

    String getCurrentUrl();

    Context getContext();

    /**
     * Runs the script in the page; its result reaches the callback as a string.
     */
    void evaluateScript(String script, ValueCallback<String> callback);
}
