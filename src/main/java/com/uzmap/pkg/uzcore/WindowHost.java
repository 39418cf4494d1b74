package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.AppContext;
import com.uzmap.pkg.ext.web.LoadParams;
import com.uzmap.pkg.uzcore.config.PageSettings;
import com.uzmap.pkg.uzcore.uzmodule.ModuleConfig;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.view.PageContainer;
import com.uzmap.pkg.uzcore.view.PageHost;
import com.uzmap.pkg.uzcore.widget.BasePageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
    // The shown windows, the top one last, and the windows kept by name (switchTab).
    private final List<PageContainer> windows = new ArrayList<>();
    private final Map<String, PageContainer> kept = new HashMap<>();

    public WindowHost(Activity activity, String name, String pageUrl) {
        this.activity = activity;
        this.name = name;
        // Keeps everything up to and including the last '/': ".../www/index.html" gives
        // ".../www/". An address without '/' gives "", since -1 + 1 is 0.
        this.baseUrl = pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        settings = new PageSettings(metrics.density, metrics.widthPixels, metrics.heightPixels);
        // The debug flag is copied once, at construction.
        settings.getWidgetInfo().debug = AppContext.isDebug();
    }

    /** Puts the Activity's first window at the bottom of the stack. */
    public PageContainer push(PageContainer container) {
        // Only added to the stack. It is not attached, loaded or shown here.
        windows.add(container);
        return container;
    }

    /** Opens the page, relative to the start page's folder, in a new window on top of the others. */
    public PageContainer open(String url, String name) {
        if (!windows.isEmpty()) {
            // The window below is hidden, so only the top one stays visible.
            show(windows.get(windows.size() - 1), false);
        }
        PageWindow window = ViewFactory.createPageWindow(activity, this, 0, name, false);
        PageContainer container = ViewFactory.createContainer(activity, window, null);
        // Attached to the content view before loading, so it sits above the windows added earlier.
        attachView(container);
        windows.add(container);
        // The cast picks the LoadParams overload of load.
        window.load(UrlHelper.resolve(baseUrl, url), (LoadParams) null);
        show(container, true);
        return container;
    }

    /**
     * Closes the count top windows, or all of them when count is the stack's size, and shows the
     * one below. A window kept by name is only hidden.
     */
    public void close(int count) {
        // Stops once the stack is empty, so a count above the size closes everything without
        // throwing.
        for (int i = 0; i < count && !windows.isEmpty(); i++) {
            pop();
        }
        if (!windows.isEmpty()) {
            show(windows.get(windows.size() - 1), true);
        }
    }

    /** Replaces the top window with a new one for the page. */
    public void redirect(String url) {
        // The stack must not be empty. The address also serves as the new window's name.
        pop();
        open(url, url);
    }

    /**
     * Requires a non-empty stack; remove(-1) throws.
     */
    private void pop() {
        PageContainer top = windows.remove(windows.size() - 1);
        show(top, false);
        // Kept tabs are only hidden and stay attached, so switchTo can show them again.
        if (!kept.containsValue(top)) {
            discard(top);
        }
    }

    private static void discard(PageContainer container) {
        ((ViewGroup) container.getParent()).removeView(container);
        container.getWebView().destroy();
    }

    /** The window on top, the one the user sees. */
    public PageWindow getTopWindow() {
        // Throws when no window is open.
        return windows.get(windows.size() - 1).getWebView();
    }

    public int getWindowCount() {
        return windows.size();
    }

    /** Closes every window and shows the one kept under the name, opening it first if need be. */
    public void switchTo(String name, String url) {
        // Kept tabs among the closed windows are only hidden. The named one returns to the stack
        // without reloading.
        close(windows.size());
        PageContainer tab = kept.get(name);
        if (tab == null) {
            // open pushes the new window, and it is also remembered under the name.
            kept.put(name, open(url, name));
        } else {
            windows.add(tab);
            show(tab, true);
        }
    }

    /** Closes every window, the kept ones too, and opens the page. */
    public void relaunch(String url) {
        close(windows.size());
        // close has already destroyed the unkept windows. destroy then discards the kept tabs and
        // clears both collections.
        destroy();
        open(url, url);
    }

    /** Destroys the windows left, the kept ones too, without hiding them first. */
    public void destroy() {
        // A kept tab still on the stack is skipped here and discarded by the next loop, so never
        // twice.
        for (PageContainer container : windows) {
            if (!kept.containsValue(container)) {
                discard(container);
            }
        }
        for (PageContainer tab : kept.values()) {
            discard(tab);
        }
        windows.clear();
        kept.clear();
    }

    /**
     * Visibility and the window's notice change together, so the window's view of whether it is
     * shown matches the screen.
     */
    private static void show(PageContainer container, boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        container.getWebView().onVisibilityChanged(visible);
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
        // The whole decor view's width, which is 0 before the first layout.
        return activity.getWindow().getDecorView().getWidth();
    }

    @Override
    public ModuleConfig getDefaultModuleConfig() {
        // A new config on each call, so windows share none.
        return new ModuleConfig(null);
    }

    @Override
    public void registerView(String name, View view) {
        // A later view under the same name replaces the earlier one.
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
        // False: this host takes no module event for itself.
        return false;
    }

    @Override
    public boolean interceptRemoveEvent(int event) {
        return false;
    }

    @Override
    public void onLoadStateChanged(String currentUrl, int action, int progress, String title, String url) {
    }

    /** A page kept hidden until it loads (one with a loading bar) is shown. */
    @Override
    public void onPageStarted(PageWindow window, String url, Bitmap favicon, boolean isRedirect) {
        BasePageView page = window.getPageListener();
        if (page != null) {
            page.setVisibility(View.VISIBLE);
        }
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
