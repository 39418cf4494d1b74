package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.uzcore.view.PageContainer;
import com.uzmap.pkg.uzcore.view.PageHost;
import com.uzmap.pkg.webview.ScriptWebView;
import com.uzmap.pkg.webview.WebFrameView;

/**
 * Makes page windows, joined to the module system, and the containers that hold them.
 */
public final class ViewFactory {

    /** A web page window when systemWebView is set, else a script page window. */
    public static PageWindow createPageWindow(Context context, PageHost host, int mode, String name, boolean systemWebView) {
        // ScriptWebView is a WebFrameView, so one variable holds either kind.
        WebFrameView window = systemWebView ? new WebFrameView(mode, context, host) : new ScriptWebView(mode, context, host);
        // The name is set first and the bridge second, both before the window is handed out.
        window.setFrameName(name);
        window.initModuleBridge();
        return window;
    }

    public static PageContainer createContainer(Context context, PageWindow window, String frameType) {
        return new PageContainer(context, window);
    }
}
