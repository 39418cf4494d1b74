package com.uzmap.pkg.webview;

import android.content.Context;

import com.uzmap.pkg.uzcore.view.PageHost;

/**
 * A page window whose page is a script page of the native UI engine rather than a web page.
 */
public abstract class BaseScriptWebView extends WebFrameView {

    public BaseScriptWebView(int index, Context context, PageHost host) {
        super(index, context, host);
    }

    /**
     * Final, so subclasses cannot change how the current address reaches setUrl.
     */
    protected final void setCurrentUrl(String url) {
        setUrl(url);
    }
}
