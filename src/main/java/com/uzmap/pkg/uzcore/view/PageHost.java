/*
 * Contract between page windows and the screen that hosts them. Windows read their settings, base
 * URL, key, frame index, content width and default module config from it. They register views by
 * name and look them up, add views to it, offer module events and event removals to it, and report
 * each load stage to it: start, progress, title and finish.
 */
package com.uzmap.pkg.uzcore.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.config.PageSettings;
import com.uzmap.pkg.uzcore.uzmodule.ModuleConfig;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;

/**
 * What holds the page windows of one screen: their settings, the views they register by name,
 * and the load state they report.
 */
public interface PageHost {

    PageSettings getSettings();

    String getBaseUrl();

    String getPageKey();

    int getFrameIndex();

    int getContentWidth();

    ModuleConfig getDefaultModuleConfig();

    void registerView(String name, View view);

    View findViewByName(String name);

    void attachView(View view);

    void addViewWithParams(View view, ViewGroup.LayoutParams layoutParams, String type, boolean useRelative, boolean drawOnTop);

    boolean interceptModuleEvent(ModuleEvent event);

    boolean interceptRemoveEvent(int event);

    void onLoadStateChanged(String currentUrl, int action, int progress, String title, String url);

    void onPageStarted(PageWindow window, String url, Bitmap favicon, boolean isRedirect);

    void onProgressChanged(PageWindow window, int progress);

    void onPageLoaded(PageWindow window, String url, boolean netUrl);

    void onReceivedTitle(PageWindow window, String title);
}
