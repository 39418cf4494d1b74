package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.config.PageSettings;
import com.uzmap.pkg.uzcore.uzmodule.ModuleConfig;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.view.PageHost;
import com.uzmap.pkg.uzcore.widget.BasePageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The host of an Activity's page windows: the start page's window and the frames its pages open.
 * Frames are found by the names they register; relative frame addresses are taken from the start
 * page's folder.
 */
public class WindowHost implements PageHost {
    private final Activity activity;
    private final String name;
    private final String baseUrl;
    private final PageSettings settings;
    private final Map<String, View> views = new HashMap<>();

    public WindowHost(Activity activity, String name, String pageUrl) {
        this.activity = activity;
        this.name = name;
        this.baseUrl = pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        settings = new PageSettings(metrics.density, metrics.widthPixels, metrics.heightPixels);
        settings.getWidgetInfo().debug = AppContext.isDebug();
    }

    @Override
    public PageSettings getSettings() {
        return settings;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getPageKey() {
        return name;
    }

    @Override
    public int getFrameIndex() {
        return 0;
    }

    @Override
    public int getContentWidth() {
        return activity.getWindow().getDecorView().getWidth();
    }

    @Override
    public ModuleConfig getDefaultModuleConfig() {
        return new ModuleConfig(null);
    }

    @Override
    public void registerView(String name, View view) {
        views.put(name, view);
    }

    @Override
    public View findViewByName(String name) {
        return views.get(name);
    }

    @Override
    public void attachView(View view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    }

    @Override
    public void addViewWithParams(View view, ViewGroup.LayoutParams layoutParams, String type, boolean useRelative, boolean drawOnTop) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, layoutParams);
    }

    @Override
    public boolean interceptModuleEvent(ModuleEvent event) {
        return false;
    }

    @Override
    public boolean interceptRemoveEvent(int event) {
        return false;
    }

    @Override
    public void onLoadStateChanged(String currentUrl, int action, int progress, String title, String url) {
    }

    @Override
    public void onPageStarted(PageWindow window, String url, Bitmap favicon, boolean isRedirect) {
    }

    /** The window's loading bar follows its progress. */
    @Override
    public void onProgressChanged(PageWindow window, int progress) {
        BasePageView page = window.getPageListener();
        if (page != null) {
            page.setProgress(progress);
        }
    }

    @Override
    public void onPageLoaded(PageWindow window, String url, boolean netUrl) {
    }

    @Override
    public void onReceivedTitle(PageWindow window, String title) {
    }
}
