/*
 * Declares what a page window does for the engine beyond a module's view of a page (its address,
 * context and script running): loading content, navigation history, lifecycle, scrolling, module
 * calls and events, and the delegates exposed to the page. ViewFactory gives each window its frame
 * name and then joins its module bridge before handing it out. Hosts drive it through these calls,
 * as WindowHost does when it loads, shows, hides and destroys the windows of its stack.
 */
package com.uzmap.pkg.uzcore;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.ext.web.LoadParams;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.config.PageSettings;
import com.uzmap.pkg.uzcore.external.ExternalHost;
import com.uzmap.pkg.uzcore.uzmodule.ModuleConfig;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.view.PageHost;
import com.uzmap.pkg.uzcore.widget.BasePageView;
import com.uzmap.pkg.util.HeaderMap;

import java.util.Map;

import org.json.JSONObject;

/**
 * A page window: one page (a script page or a web page) with its module bridge, its events and
 * its host. WebFrameView is the web page window and ScriptWebView the script page window.
 */
public interface PageWindow extends UZWebView {
    PageHost getPageHost();
    /**
     * ViewFactory calls this right after setFrameName, so every window it makes has its bridge
     * joined before a host loads a page into it.
     */
    void initModuleBridge();
    View getView();
    ExternalHost getExternalHost();
    PageSettings getPageConfig();
    Object invokeModule(String apiName, String args, UZModuleContext listener);
    void attachView(View view);
    void addViewWithParams(View view, ViewGroup.LayoutParams layoutParams, String type, boolean useRelative, boolean drawOnTop);
    void setPageListener(BasePageView listener);
    void setExternalHost(ExternalHost host);
    void onStateChanged(ViewState state, String extra);
    void handleModuleEvent(ModuleEvent event);
    void forwardModuleAction(UZModuleContext action, boolean forWarn);
    void setModuleConfig(ModuleConfig strategy);
    void setUrl(String url);
    void onPageStarted(String url, Bitmap favicon, boolean isRedirect);
    void onPageFinished(String url);
    void onProgressChanged(int newProgress);
    void startLoading(String pendingUrl, boolean netUrl);
    void onTitleReceived(String title);
    void onNavigationError(String url);
    void loadRequest(String uri, HeaderMap headers);
    void loadUrl(String url, Map<String, String> headers);
    void loadHtml(String baseUrl, String data);
    void loadData(String data, String mimeType, String encoding);
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
    boolean handleKeyEvent(int keyCode);
    void reload();
    void stopLoading();
    void setBlockingEnabled(boolean enabled);
    boolean postTask(Runnable callback, long delayMillis);
    void pauseTimers();
    void resumeTimers();
    /**
     * Delivers an engine event to the page by number; ContextRegistry sends event 28 with no
     * payload to every page window in an Activity's view tree when its idle timeout runs out.
     */
    boolean dispatchCallback(int eventType, JSONObject payload, String payloadRaw);
    /**
     * WindowHost calls this each time it shows or hides a window's container, after it has set the
     * container's visibility.
     */
    void onVisibilityChanged(boolean visible);
    boolean scrollByDelta(int byX, int byY);
    boolean pageUp(boolean top);
    boolean pageDown(boolean bottom);
    boolean canGoBack();
    void goBack();
    boolean canGoForward();
    void goForward();
    boolean canGoBackOrForward(int steps);
    void goBackOrForward(int steps);
    void clearHistory();
    void clearCache(boolean includeDiskFiles);
    String queryModule(String name);
    void setScrollable(boolean enable);
    void setRenderMode(int mode);
    void setPauseFlag(boolean enable);
    int getContentWidth();
    int getContentHeight();
    boolean isDestroyed();
    void addChildView(View view, boolean useRelative);
    WebViewProvider getWebViewProvider();
    /**
     * WindowHost calls this after removing the container from its parent; a window kept by name is
     * destroyed only by WindowHost.destroy, which relaunch also runs.
     */
    void destroy();
    Bitmap getFavicon();
    int getFrameIndex();
    int getProgress();
    String getTitle();
    String getUrl();
    void onResume();
    void onPause();
    void onStop();
    void onStart();
    void removeEvent(int event);
    /**
     * FrameGroupLayout sets a frame's address here when it makes the page, rather than loading it
     * at once.
     */
    void setPendingUrl(String pendingUrl);
    boolean isSuspended(boolean includeSlide);
    boolean isBackEnabled(boolean exclusive);
    String getPendingUrl();
    ModuleConfig getDefaultModuleConfig();
    ModuleConfig getModuleConfig();
    String getPageKey();
    int getEdgePosition(int margin);
    View findViewByName(String name);
    boolean isScrollBounce();
    void onThrottledScroll();
    int getWidthDp();
    int getHeightDp();
    boolean scrollToPosition(int x, int y);
    boolean hasMode();
    boolean isVisibleOnScreen();
    /**
     * May be null; WindowHost checks it before showing the page or passing on its loading
     * progress.
     */
    BasePageView getPageListener();
    boolean isModeDefault();
    boolean isModeOverlay();
    boolean isModeStatic();
    boolean isLoading();
    void onScrollTop();
    void onScrollEnd();

    /**
     * WindowHost opens pages with a null LoadParams and an address already resolved against the
     * start page's folder; with a bare null the two load overloads are ambiguous, so the null must
     * be cast.
     */
    void load(String url, LoadParams params);

    void load(String url, String data);

    void attachDelegate(JsInterface delegate, String channelName);

    void detachDelegate(String channelName);

    boolean isScriptPage();

    String getFrameName();

    /**
     * Set by ViewFactory from the name the frame or window was opened under, before the module
     * bridge is joined.
     */
    void setFrameName(String name);

    void setAllowEdit(boolean allowEdit);

    void setScaleEnabled(boolean enabled);

    void setDisplayOptions(JSONObject options);

    void setInputOptions(JSONObject options);

    void onAddedToContainer();

    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);

    void setOverScrollMode(int mode);

    boolean isFocused();

    boolean requestFocus();
}
