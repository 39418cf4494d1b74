/*
 * Wraps one PageWindow's view in a pull-to-refresh container and answers the container's hooks by
 * delegating to the window. The window loads only once: the first fireEvent loads its pending URL
 * and sets keep-focus, which isLoaded also reports. A pull is allowed only when the web view
 * cannot scroll any further in that direction.
 */
package com.uzmap.pkg.uzcore.view;

import android.content.Context;
import android.view.View;

import com.uzmap.pkg.ext.web.LoadParams;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.widget.PullRefreshView;
import com.uzmap.pkg.util.HeaderMap;

import org.json.JSONObject;

/**
 * Holds one page window: its loading bar, its pull to refresh and its refresh header. The page
 * loads its pending address on its first load event.
 */
public class PageContainer extends PullRefreshView {
    private final PageWindow window;

    public PageContainer(Context context, PageWindow window) {
        super(context);
        this.window = window;
        addView(window.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The window gets this container as its page listener, so its events come back to
        // fireEvent here.
        window.setPageListener(this);
    }

    @Override
    public PageWindow getWebView() {
        return window;
    }

    @Override
    public void loadPage(PageWindow page, String overrideUrl) {
        page.load(overrideUrl, (LoadParams) null);
    }

    @Override
    public void fireEvent(String name, String extra) {
        // Keep-focus doubles as the loaded flag, so only the first event loads the page; every
        // later one is ignored, whatever its name.
        if (!isKeepFocus()) {
            setKeepFocus(true);
            loadPage(window, window.getPendingUrl());
        }
    }

    @Override
    public void invokeMethod(String function, HeaderMap params) {
        window.evaluateScript(function + "(" + new JSONObject(params) + ");", null);
    }

    @Override
    public void reload() {
        window.reload();
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        window.setScrollable(enabled);
    }

    @Override
    public boolean isLoaded() {
        return isKeepFocus();
    }

    @Override
    public void showView(View view, boolean panAfterKeyboard, boolean simpleLayout) {
        addView(view);
    }

    @Override
    protected boolean canPullUp() {
        // canScrollVertically(1) is false once the view is at its bottom, so a pull-up starts only
        // there; canPullDown tests the top with -1.
        return !window.getView().canScrollVertically(1);
    }

    @Override
    protected boolean canPullDown() {
        return !window.getView().canScrollVertically(-1);
    }

    @Override
    protected void onPullUpStart() {
        window.onThrottledScroll();
    }
}
