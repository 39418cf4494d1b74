package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.AppEngine;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;
import com.uzmap.pkg.util.MainThreadHandler;

/**
 * The base of every module: the page window it serves and the engine. A page calls a module's
 * public jsmethod_NAME(UZModuleContext) methods by NAME.
 */
public class UZModule {
    protected UZWebView mWebView;
    protected AppEngine mEngine;
    private String moduleName;
    private boolean valid = true;

    public UZModule(UZWebView webView) {
        this.mWebView = webView;
        this.mEngine = AppEngine.getInstance();
    }

    public final Context context() {
        return mWebView.getContext();
    }

    public final UZWebView webView() {
        return mWebView;
    }

    public final Activity activity() {
        // Throws ClassCastException when the web view was not made with an Activity context.
        return (Activity) mWebView.getContext();
    }

    public final void runOnUiThread(Runnable action) {
        MainThreadHandler.runOnUiThread(action);
    }

    public final void setModuleName(String name) {
        this.moduleName = name;
    }

    /** False once the page window has let the module go. */
    protected final boolean valid() {
        return valid;
    }

    public UZWidgetInfo getWidgetInfo() {
        // Holds only when the web view is a PageWindow.
        return ((PageWindow) mWebView).getPageConfig().getWidgetInfo();
    }

    public final void clean() {
        // Set before onClean, so work that checks valid() stops during teardown.
        valid = false;
        onClean();
    }

    protected void onClean() {
    }

    /**
     * ModuleHandler passes every result to every module, so compare requestCode with your own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
