/*
 * Hosts a lazily created WebView inside a FrameLayout and serves as the PageWindow through which a
 * PageHost drives one page. WebView client callbacks flow into onPageStarted, onProgressChanged,
 * onTitleReceived and onPageFinished, which forward load state to the PageHost. Scripts register
 * module events through handleModuleEvent and drop them through removeEvent; each registration
 * stores its ModuleEvent by id and may set bits in stateFlags or attach shake, app-state or scroll
 * listeners. Keys, touches and over-scrolls test those bits and answer through dispatchCallback.
 * initModuleBridge has to run before invokeModule, queryModule, onPageStarted or destroy, since
 * those use moduleBridge without a null check.
 */
package com.uzmap.pkg.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evdavex.keyboard.StatusBarUtils;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.device.ScrollListener;
import com.uzmap.pkg.device.ShakeDetector;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzapp.AppStateMonitor;
import com.uzmap.pkg.ext.web.LoadParams;
import com.uzmap.pkg.uzcore.ContextRegistry;
import com.uzmap.pkg.uzcore.JsInterface;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.ScrollTracker;
import com.uzmap.pkg.uzcore.ViewState;
import com.uzmap.pkg.uzcore.view.VisibilityUtil;
import com.uzmap.pkg.uzcore.external.DisplayConstants;
import com.uzmap.pkg.uzcore.external.ExternalHost;
import com.uzmap.pkg.uzcore.uzmodule.ModuleBridge;
import com.uzmap.pkg.uzcore.uzmodule.ModuleConfig;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.widget.BasePageView;
import com.uzmap.pkg.uzcore.view.PageHost;
import com.uzmap.pkg.uzcore.widget.RefreshListener;
import com.uzmap.pkg.uzcore.config.PageSettings;
import com.uzmap.pkg.uzcore.DensityUtil;
import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.util.MainThreadHandler;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebFrameView extends FrameLayout implements PageWindow {
	/**
	 * 版本21及以上时mediaType附带编码
	 */
	public final static String htmlMimeType = (DisplayConstants.sdkVersion >= 21) ? "text/html; charset=UTF-8" : "text/html";
	/**
	 * Device scale factor used to turn dp values into pixels, both here and in setThreshold and
	 * onOverScrolled.
	 */
	private static float density = DensityUtil.scale;
	/**
	 * Smallest downward step, in pixels, that counts as scrolling toward the end; with density 2.0
	 * this is (int) 3.0 = 3 px.
	 */
	private static int scrollThreshold = (int) (1.5F * density);

	/**
	 * Built by ensureGestureTracker only when a gesture event (13 or 15 to 18) is enabled; stays
	 * null until then, so dispatchTouchEvent checks it.
	 */
	private ScrollTracker gestureTracker;

	/**
	 * Set by addChildView when a child is added with useRelative; from then on
	 * onInterceptTouchEvent also feeds events to this view's onTouchEvent.
	 */
	private boolean touchInterceptEnabled;

	protected String currentUrl;
	/**
	 * URL handed to startLoading once progress reaches 100; getPendingUrl turns null into "".
	 */
	private String pendingUrl;

	private ModuleBridge moduleBridge;

	/** 事件状态标记位 */
	private int stateFlags;
	/** 标记当前页面是否已过载底边 */
	private boolean overScrolledBottom;
	/** 上次滚动的Y位置 */
	private int lastScrollY;
	/**
	 * 页面有此状态时代表需要触发API接口设置的底部加载阀值
	 */
	private int bottomThreshold;
	/**
	 * 标记事件26是否在无监听时已触发
	 */
	private boolean documentReady;
	private boolean loading;
	/**
	 * 标记事件7是否在无监听时已触发
	 */
	private boolean pendingScrollEvent;

	private PageHost pageHost;
	private Activity activity;

	/**
	 * Read only by the mode checks below: 0 is default, 1 static, 3 overlay, and hasMode is true
	 * for any nonzero value.
	 */
	private int mode;
	/**
	 * One listener per event id; registering the same id again replaces the earlier listener.
	 * Cleared on every page start and on destroy.
	 */
	private HashMap<Integer, ModuleEvent> eventListeners;

	private ModuleConfig moduleConfig;

	private BasePageView pageListener;
	private ExternalHost externalHost;
	private WebViewProvider webViewProvider;

	private ShakeDetector.ShakeListener lifecycleListener;
	private AppStateMonitor.AppStateListener networkListener;

	/**
	 * Time of the previous onThrottledScroll call, taken first at construction, so the first call
	 * is throttled against creation time.
	 */
	private long lastScrollTime = SystemClock.uptimeMillis();

	private ScrollListener scrollListener;

	private boolean destroyed = false;

	private String frameName;
	/** Shows a web page and reports its loading; made on first use, so script page windows have none. */
	private WebView webView;

	public WebFrameView(int mode, Context context, PageHost pageHost) {
		super(context);

		this.pageHost = pageHost;
		this.mode = mode;
		activity = (Activity) context;

		eventListeners = new HashMap<Integer, ModuleEvent>(10);
	}

	/**
	 * 是否有滑动事件状态
	 */
	private boolean hasSuppressFlags() {
		// 0x3C covers bits 0x4, 0x8, 0x10 and 0x20, set by events 15, 16, 17 and 18. Other bits:
		// 0x1 event 13, 0x2 bottom threshold (event 6), 0x40 pause, 0x80 to 0x400 keys for events
		// 9 to 12, 0x800 event 14.
		return (stateFlags & 0x3C) != 0;
	}

	private boolean hasBlockFlag() {
		return (stateFlags & 0x1) != 0;
	}

	private boolean isIdle() {
		// When idle, dispatchTouchEvent skips the gesture tracker entirely.
		return !hasBlockFlag() && !hasSuppressFlags();
	}

	private void ensureGestureTracker() {
		if (gestureTracker != null) {
			return;
		}
		ViewConfiguration config = ViewConfiguration.get(activity);
		int touchSlop = config.getScaledTouchSlop();

		// The tracker only reports gestures; these callbacks forward a gesture only while its bit
		// is still set, so clearing the bit stops callbacks without dropping the tracker.
		gestureTracker = new ScrollTracker(touchSlop, density) {

			@Override
			public void onGesture() {
				if (hasBlockFlag()) {
					dispatchCallback(13, null, null);
				}
			}

			@Override
			public void onDirectionalGesture(int type) {
				if (hasSuppressFlags()) {
					dispatchCallback(type, null, null);
				}
			}
		};
	}

	/**
	 * 是否设置了底部加载阀值
	 */
	private boolean hasScrollListenFlag() {
		// Bit 0x2 is set by setThreshold and gates both onOverScrolled and onThrottledScroll.
		return (stateFlags & 0x2) != 0;
	}

	private void registerLifecycleListener() {
		if (lifecycleListener != null) {
			return;
		}
		// One shake listener serves event 20; a second registration returns early at the null
		// check above.
		lifecycleListener = new ShakeDetector.ShakeListener() {
			@Override
			public void onShake() {
				dispatchCallback(20, null, null);
			}
		};

		ShakeDetector.getInstance(activity).addListener(lifecycleListener);
	}

	private void unregisterLifecycleListener() {
		if (lifecycleListener != null) {
			ShakeDetector.getInstance(activity).removeListener(lifecycleListener);

			lifecycleListener = null;
		}
	}

	private void registerNetworkListener() {
		if (networkListener == null) {
			networkListener = new AppStateMonitor.AppStateListener() {

				@Override
				public void onStateChanged(boolean enabled, JSONObject info) {
					// A false state raises event 5 and a true state raises event 4, both with the
					// info object as payload.
					int eid = !enabled ? 5 : 4;
					dispatchCallback(eid, info, "");
				}
			};
		}
		AppStateMonitor monitor = AppStateMonitor.getInstance(activity);
		monitor.addListener(networkListener);
	}

	private void unregisterNetworkListener() {
		if (networkListener != null) {
			AppStateMonitor monitor = AppStateMonitor.getInstance(activity);
			monitor.removeListener(networkListener);
			networkListener = null;
		}
	}

	/**
	 * Enabling also makes sure the gesture tracker exists; disabling keeps the tracker and only
	 * clears the bit, which is enough for the gesture callbacks to stay quiet.
	 */
	private void applyScrollFlag(boolean enable, int mask) {
		if (enable) {
			setFlags(mask);

			ensureGestureTracker();
		} else {
			clearFlags(mask);
		}
	}

	/**
	 * With teardown the shared scroll listener is removed from StatusBarUtils and dropped;
	 * otherwise enable picks which half is turned off: scroll reports (event 34) or scroll-stop
	 * reports (event 35).
	 */
	private void updateScrollListener(boolean enable, boolean teardown) {
		if (scrollListener != null) {
			if (teardown) {
				StatusBarUtils.removeListener(activity, scrollListener);
				scrollListener = null;
				return;
			}

			if (enable) {
				scrollListener.setScrollEnabled(false);
			} else {
				scrollListener.setScrollStopEnabled(false);
			}
		}
	}

	private void toggleFlag(boolean enable, int mask) {
		if (enable) {
			setFlags(mask);
		} else {
			clearFlags(mask);
		}
	}

	private void startTimeout(boolean enable, int timeoutSec) {
		// A registration with a zero or negative timeout is ignored, while a removal always passes
		// through.
		if (enable && timeoutSec <= 0) {
			return;
		}
		// Seconds become milliseconds: a timeout of 5 gives 5000 ms.
		int timeout = timeoutSec * 1000;
		ContextRegistry manager = ContextRegistry.from(activity);

		manager.setTimeout(enable, timeout);
	}

	private void setThreshold(int value) {
		// The threshold comes in dp and is stored in pixels: 50 at density 3.0 gives 150 px, then
		// the bottom-threshold bit is set.
		bottomThreshold = (int) (value * density);
		toggleFlag(true, 0x2);
	}

	private void setLoading(boolean loading) {
		this.loading = loading;
	}

	private void setScrollListening(boolean enable) {
		if (scrollListener == null) {
			// One listener is shared by events 34 and 35; each registration only turns on its own
			// half.
			scrollListener = new ScrollListener() {

				@Override
				public void onScrollStop() {
					dispatchCallback(35, null, null);
				}

				@Override
				public void onScroll(JSONObject data) {
					dispatchCallback(34, data, null);
				}
			};
			StatusBarUtils.addListener(activity, scrollListener);
		}

		if (enable) {
			scrollListener.setScrollEnabled(true);
		} else {
			scrollListener.setScrollStopEnabled(true);
		}
	}

	@Override
	public PageHost getPageHost() {
		return pageHost;
	}

	@Override
	public void initModuleBridge() {
		// getPageConfig returns null once destroyed, so this must run on a live window.
		PageSettings config = getPageConfig();
		boolean releaseMode = config.releaseMode;
		String sign = config.getSign();
		moduleBridge = new ModuleBridge(this);
		moduleBridge.init(releaseMode, sign);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public ExternalHost getExternalHost() {
		return externalHost;
	}

	@Override
	public PageSettings getPageConfig() {
		if (isDestroyed()) {
			return null;
		}
		return pageHost.getSettings();
	}

	public final void markDestroyed() {
		this.destroyed = true;
	}

	@Override
	public Object invokeModule(String apiName, String args, UZModuleContext listener) {
		return moduleBridge.invoke(apiName, args, listener);
	}

	/**
	 * 设置标记位
	 */
	public void setFlags(int mask) {
		// Equivalent to stateFlags | mask: bits outside mask stay, bits in mask become 1. Example:
		// 0x81 with mask 0x2 gives 0x83.
		stateFlags = (stateFlags & ~mask) | (mask & mask);
	}

	/**
	 * 将加载状态转往HOST处理
	 */
	public void notifyHost(int action, int progress, String title, String url) {
		if (isDestroyed()) {
			return;
		}
		// The current URL is sent along with every state change; action 0 is page start, 1
		// progress, 2 loaded, 3 title, 4 finished, as used in this class.
		pageHost.onLoadStateChanged(getCurrentUrl(), action, progress, title, url);
	}

	@Override
	public void attachView(View view) {
		if (isDestroyed()) {
			return;
		}
		pageHost.attachView(view);
	}

	@Override
	public void addViewWithParams(View view, ViewGroup.LayoutParams layoutParams, String type, boolean useRelative, boolean drawOnTop) {
		if (isDestroyed()) {
			return;
		}
		pageHost.addViewWithParams(view, layoutParams, type, useRelative, drawOnTop);
	}

	@Override
	public void setPageListener(BasePageView listener) {
		this.pageListener = listener;
	}

	@Override
	public void setExternalHost(ExternalHost host) {
		this.externalHost = host;
	}

	@Override
	public void onStateChanged(ViewState state, String extra) {
	}

	@Override
	public void handleModuleEvent(ModuleEvent event) {

		// Events the PageHost takes for itself are not stored here, so dispatchCallback never sees
		// them.
		if (event.isInvalid()) {
			return;
		}

		//内置监听跳过
		if (pageHost.interceptModuleEvent(event)) {
			return;
		}

		// Stored before the switch, so a listener exists even for ids the switch ignores, and
		// dispatchCallback can reach it.
		eventListeners.put(event.eventId, event);
		switch (event.eventId) {
		case 4:
		case 5:
			registerNetworkListener();
			break;
		case 6:
			int val = event.getInt("threshold");
			setThreshold(val);
			break;
		case 7:
			// If event 7 fired before anyone listened, it is replayed to the new listener right
			// away.
			if (pendingScrollEvent) {
				dispatchCallback(7, null, null);
			}
			break;
		case 9:
			// Bits 128 to 1024 (0x80 to 0x400) let handleKeyEvent claim back, menu, volume-up and
			// volume-down for events 9 to 12.
			setFlags(128);
			break;
		case 10:
			setFlags(256);
			break;
		case 11:
			setFlags(512);
			break;
		case 12:
			setFlags(1024);
			break;
		case 13:
			applyScrollFlag(true, 0x1);
			break;
		case 14:
			setFlags(2048);
			break;
		case 15:
			applyScrollFlag(true, 0x4);
			break;
		case 16:
			applyScrollFlag(true, 0x8);
			break;
		case 17:
			applyScrollFlag(true, 0x10);
			break;
		case 18:
			applyScrollFlag(true, 0x20);
			break;
		case 20:
			registerLifecycleListener();
			break;
		case 21:
			ContextRegistry.from(activity).registerEvent(21);
			break;
		case 22:
			ContextRegistry.from(activity).registerEvent(22);
			break;
		case 28:
			// The "timeout" value is in seconds; startTimeout ignores zero or less.
			startTimeout(true, event.getInt("timeout"));
			break;
		case 34:
			setScrollListening(true);
			break;
		case 35:
			setScrollListening(false);
			break;
		}
	}

	@Override
	public void forwardModuleAction(UZModuleContext action, boolean forWarn) {
		// The parent has to implement RefreshListener whenever one is present, or this cast
		// throws.
		RefreshListener parent = (RefreshListener) this.getParent();
		if (parent != null) {
			parent.setRefreshHeader(action, forWarn);
		}
	}

	@Override
	public void setModuleConfig(ModuleConfig strategy) {
		this.moduleConfig = strategy;
	}

	@Override
	public void setUrl(String url) {
		this.currentUrl = url;
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon, boolean isRedirect) {
		setLoading(false);

		// Listeners and the bridge belong to one page, so a new page starts with none registered.
		eventListeners.clear();
		moduleBridge.reset();

		pageHost.onPageStarted(this, url, favicon, isRedirect);

		notifyHost(0, 0, null, url);
	}

	@Override
	public void onPageFinished(String url) {
		notifyHost(4, 0, null, url);
	}

	@Override
	public void onProgressChanged(int newProgress) {
		pageHost.onProgressChanged(this, newProgress);

		notifyHost(1, newProgress, null, null);

		// On full progress the pending URL goes to startLoading; with none set it is "", which
		// URLUtil.isNetworkUrl reports as not a network URL.
		if (100 == newProgress) {
			String pURL = getPendingUrl();
			boolean netUrl = URLUtil.isNetworkUrl(pURL);
			startLoading(pURL, netUrl);
		}
	}

	@Override
	public void startLoading(String pendingUrl, boolean netUrl) {
		// Loading turns true here and false again at the next onPageStarted.
		setLoading(true);
		pageHost.onPageLoaded(this, pendingUrl, netUrl);

		notifyHost(2, 100, null, pendingUrl);
	}

	@Override
	public void evaluateScript(String script, ValueCallback<String> callback) {
		webView().evaluateJavascript(script, callback);
	}

	@Override
	public void onTitleReceived(String title) {
		if (pageHost == null) {
			return;
		}

		pageHost.onReceivedTitle(this, title);

		notifyHost(3, -1, title, null);
	}

	@Override
	public void onNavigationError(String url) {
	}

	@Override
	public void loadRequest(String uri, HeaderMap headers) {
		// Empty or null URIs load nothing and fire no hooks.
		if (StringUtils.isEmpty(uri)) {
			return;
		}

		// Any URI starting with "http", including "https", counts as a network URI.
		boolean net = uri.startsWith("http");

		onLoadingChanged(net);
		// Without headers onUrlChanged runs and the URL loads with no extra headers. With
		// headers, onUrlLoaded gets the matched URL before loading.
		if (headers == null) {
			onUrlChanged(uri);
			loadUrl(uri, null);
			return;
		}

		// The header map's user agent, when present, is what reaches onUrlLoaded.
		String url = headers.getUserAgent();
		if (url != null) {
			onUrlLoaded(url);
		}
		loadUrl(uri, headers);
	}

	public void onUrlLoaded(String matchedUrl) {

	}

	public void onLoadingChanged(boolean netUrl) {

	}

	public void onUrlChanged(String url) {
		if (isDestroyed()) {
			return;
		}
	}

	@Override
	public void loadUrl(String url, Map<String, String> headers) {
		setUrl(url);
		// WebView gets an empty map rather than null when no headers are given.
		webView().loadUrl(url, headers != null ? headers : new HashMap<String, String>());
	}

	@Override
	public void loadHtml(String baseUrl, String data) {
		// Empty content is ignored; otherwise both paths use htmlMimeType and UTF-8, and with a
		// base URL the history URL is null.
		if (StringUtils.isEmpty(data)) {
			return;
		}
		String encoding = "UTF-8";
		String mimeType = htmlMimeType;
		if (!StringUtils.isEmpty(baseUrl)) {
			loadWithBase(baseUrl, data, null);
		} else {
			loadData(data, mimeType, encoding);
		}
	}

	public final void loadWithBase(String baseUrl, String data, String historyUrl) {
		loadDataWithBaseURL(baseUrl, data, htmlMimeType, "UTF-8", historyUrl);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		webView().loadData(data, mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		webView().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	public boolean handleKeyEvent(int keyCode) {
		int mask;
		int event;

		// Each key maps to a flag bit and an event id; the page must have set the bit for the key
		// to be claimed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mask = 0x80;
			event = 9;
			break;
		case KeyEvent.KEYCODE_MENU:
			mask = 0x100;
			event = 10;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mask = 0x200;
			event = 11;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mask = 0x400;
			event = 12;
			break;
		// Code 1000 is not an Android key constant here; it answers with event 14 when bit 0x800
		// is set. Example: with 0x800 set and a listener for 14 it returns true.
		case 1000:
			if ((stateFlags & 0x800) != 0) {
				dispatchCallback(14, null, null);
				return true;
			}
			return false;
		default:
			return false;
		}
		// A key counts as consumed only when the page registered the matching event (9 to 12),
		// which it then gets.
		return (mask & stateFlags) != 0 && dispatchCallback(event, null, null);
	}

	@Override
	public void reload() {
	}

	@Override
	public void stopLoading() {

	}

	@Override
	public void setBlockingEnabled(boolean enabled) {

	}

	@Override
	public boolean postTask(Runnable callback, long delayMillis) {
		// While shown, the task runs on this view's queue; otherwise it goes to the main-thread
		// handler, run at once when the delay is zero or less. The result is true in every case.
		if (isShown()) {
			postDelayed(callback, delayMillis);
		} else {
			if (delayMillis > 0) {
				MainThreadHandler.postDelayed(callback, delayMillis);
			} else {
				MainThreadHandler.runOnUiThread(callback);
			}
		}
		return true;
	}

	@Override
	public void pauseTimers() {
	}

	@Override
	public void resumeTimers() {

	}

	/**
	 * 向已注册的监听触发事件回调
	 *
	 * @param eventType
	 * @param payload
	 * @param payloadRaw
	 * @return true 已触发回调 / false 没有触发
	 */
	@Override
	public boolean dispatchCallback(int eventType, JSONObject payload, String payloadRaw) {

		// A payload object takes priority over the raw string. The result is true only when a
		// listener for this id exists and was called.
		ModuleEvent listener = null;
		if (!eventListeners.isEmpty()) {
			listener = eventListeners.get(eventType);
		}

		if (listener != null) {
			if (payload != null) {
				listener.success(payload, false);
			} else {
				listener.success(payloadRaw, false, false);
			}
			return true;
		}

		// Without a listener, event 7 is remembered so handleModuleEvent can replay it when a
		// listener arrives.
		if (7 == eventType) {
			pendingScrollEvent = true;
		}

		if (eventType == 26) {
			documentReady = true;
		}

		return false;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	public boolean scrollByDelta(int byX, int byY) {
		if (isDestroyed()) {
			return false;
		}
		super.scrollBy(byX, byY);
		invalidate();
		return true;
	}

	@Override
	public boolean pageUp(boolean top) {
		return false;
	}

	@Override
	public boolean pageDown(boolean bottom) {
		return false;
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public void goBack() {
	}

	@Override
	public boolean canGoForward() {
		return false;
	}

	@Override
	public void goForward() {

	}

	@Override
	public boolean canGoBackOrForward(int steps) {
		return false;
	}

	@Override
	public void goBackOrForward(int steps) {

	}

	@Override
	public void clearHistory() {
	}

	@Override
	public void clearCache(boolean includeDiskFiles) {
	}

	@Override
	public String queryModule(String name) {
		return moduleBridge.query(name);
	}

	@Override
	public void setScrollable(boolean enable) {
	}

	@Override
	public void setRenderMode(int mode) {
	}

	@Override
	public String getCurrentUrl() {
		return currentUrl;
	}

	@Override
	public void setPauseFlag(boolean enable) {
		if (enable) {
			setFlags(64);
		} else {
			clearFlags(64);
		}
	}

	/**
	 * 清除标记位
	 */
	public void clearFlags(int mask) {
		stateFlags = (mask & 0) | (stateFlags & ~mask);
	}

	@Override
	public int getContentWidth() {
		return pageHost.getContentWidth();
	}

	@Override
	public int getContentHeight() {
		return 0;
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public void addChildView(View view, boolean useRelative) {
		// touchInterceptEnabled is only ever switched on here, never off.
		addView(view);
		if (useRelative) {
			touchInterceptEnabled = useRelative;//手动拦截事件
		}
	}

	@Override
	public WebViewProvider getWebViewProvider() {
		if (webViewProvider == null) {
			webViewProvider = new WebViewProvider(this);
		}
		return webViewProvider;
	}

	@Override
	public void destroy() {
		// Repeated calls return here, because the destroyed mark is set only at the end.
		if (isDestroyed()) {
			return;
		}

		// Listeners are removed while activity is still set, since each removal needs it.
		unregisterLifecycleListener();
		unregisterNetworkListener();
		updateScrollListener(true, true);

		// Detaching from the parent comes before the WebView is destroyed, so it leaves the layout
		// first.
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}

		moduleBridge.release();
		if (webView != null) {
			removeView(webView);
			webView.destroy();
		}
		eventListeners.clear();
		// From here pageHost is null; methods that check isDestroyed return null, false or ""
		// instead of reaching it.
		moduleBridge = null;
		pageHost = null;
		activity = null;

		clearCache(false);

		markDestroyed();
	}

	@Override
	public Bitmap getFavicon() {
		return null;
	}

	@Override
	public int getFrameIndex() {
		return pageHost.getFrameIndex();
	}

	@Override
	public int getProgress() {
		return 0;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void removeEvent(int event) {
		// Events the PageHost took in handleModuleEvent are released by the host, and nothing is
		// stored here for them.
		if (pageHost.interceptRemoveEvent(event)) {
			return;
		}

		// Removing an id that was never stored does nothing.
		ModuleEvent listener = eventListeners.remove(event);
		if (listener == null) {
			return;
		}

		switch (event) {
		case 4:
		case 5:
			// Events 4 and 5 share one app-state listener, so it goes away only when neither is
			// still registered.
			if (!eventListeners.containsKey(4) && !eventListeners.containsKey(5)) {
				unregisterNetworkListener();
			}
			break;
		case 6:
			toggleFlag(false, 0x2);
			break;
		case 9:
			clearFlags(0x80);
			break;
		case 10:
			clearFlags(0x100);
			break;
		case 11:
			clearFlags(0x200);
			break;
		case 12:
			clearFlags(0x400);
			break;
		case 13:
			applyScrollFlag(false, 0x1);
			break;
		case 14:
			clearFlags(0x800);
			break;
		case 15:
			applyScrollFlag(false, 0x4);
			break;
		case 16:
			applyScrollFlag(false, 0x8);
			break;
		case 17:
			applyScrollFlag(false, 0x10);
			break;
		case 18:
			applyScrollFlag(false, 0x20);
			break;
		case 20:
			unregisterLifecycleListener();
			break;
		case 28:
			startTimeout(false, 0);
			break;
		case 34:
			updateScrollListener(true, false);
			break;
		case 35:
			updateScrollListener(false, false);
			break;
		}
	}

	@Override
	public void setPendingUrl(String pendingUrl) {
		this.pendingUrl = pendingUrl;
	}

	@Override
	public boolean isSuspended(boolean includeSlide) {
		if (isDestroyed()) {
			return false;
		}

		return false;
	}

	@Override
	public boolean isBackEnabled(boolean exclusive) {
		if (isDestroyed()) {
			return false;
		}

		return false;
	}

	@Override
	public String getPendingUrl() {
		if (isDestroyed()) {
			return "";
		}

		return pendingUrl != null ? pendingUrl : "";
	}

	@Override
	public ModuleConfig getDefaultModuleConfig() {
		if (isDestroyed()) {
			return null;
		}

		return pageHost.getDefaultModuleConfig();
	}

	@Override
	public ModuleConfig getModuleConfig() {
		if (isDestroyed()) {
			return null;
		}

		// Without a set config, a new empty ModuleConfig is returned on each call.
		return moduleConfig != null ? moduleConfig : new ModuleConfig(null);
	}

	public UZWidgetInfo getWidgetInfo() {
		if (isDestroyed()) {
			return null;
		}

		return pageHost.getSettings().getWidgetInfo();
	}

	@Override
	public String getPageKey() {
		if (isDestroyed()) {
			return null;
		}
		return pageHost.getPageKey();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The event always reaches the children; the gesture tracker only watches it when a
		// gesture bit is set.
		if (isIdle()) {
			return super.dispatchTouchEvent(event);
		}

		if (gestureTracker != null) {
			gestureTracker.handleTouch(event);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When interception is on and the children keep the event, onTouchEvent still sees it, so
		// this frame tracks touches meant for its children.
		if (!touchInterceptEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		boolean handled = super.onInterceptTouchEvent(event);
		if (!handled) {
			onTouchEvent(event);
		}
		return handled;
	}

	@Override
	protected void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(x, y, clampedX, clampedY);

		// Nothing is measured unless a bottom threshold was set through event 6.
		if (!hasScrollListenFlag()) {
			return;
		}

		// Hitting the lower clamp (clampedY with y above 0) counts as reaching the bottom and
		// triggers at once.
		overScrolledBottom = clampedY && y > 0;
		if (clampedY) {
			// 不严谨; 用于判断是否过载底边;
			if (y > 0) {
				onThrottledScroll();
				return;
			}
		}

		// Example: content 2000 px, threshold 150 px gives thresholdPx 1850; with height 800 and y
		// 1060 the viewport bottom is 1860. A 3 px threshold and a step of 10 px from lastScrollY
		// 1050 pass, so onThrottledScroll runs.
		int contentHeight = (int) (getContentHeight() * density);
		int thresholdPx = contentHeight - bottomThreshold;

		int viewportBottom = y + getHeight();

		int scrollDiff = y - lastScrollY;
		boolean reachedEnd = scrollDiff > scrollThreshold || viewportBottom == contentHeight;

		// Updated on every pass that gets here, so the next step is measured from this position.
		lastScrollY = y;

		if (viewportBottom >= thresholdPx && reachedEnd) {
			onThrottledScroll();
		}
	}

	/**
	 * 按方向(Gravity)返回父视图的边界位置
	 */
	@Override
	public int getEdgePosition(int margin) {
		// Without a parent, this view's own edges are used. Values other than the four Gravity
		// sides give 0.
		View parent = (View) getParent();
		if (parent == null) {
			parent = this;
		}
		if (margin == Gravity.TOP) {
			return parent.getTop();
		}
		if (margin == Gravity.LEFT) {
			return parent.getLeft();
		}
		if (margin == Gravity.BOTTOM) {
			return parent.getBottom();
		}
		if (margin == Gravity.RIGHT) {
			return parent.getRight();
		}
		return 0;
	}

	@Override
	public View findViewByName(String name) {
		// An empty name means the container: the parent, or this view when detached. A "#" prefix
		// looks among this frame's own children, with the prefix removed.
		if (StringUtils.isEmpty(name)) {
			View parent = (View) getParent();
			if (parent == null) {
				return this;
			}
			return parent;
		} else if (name.startsWith("#")) {
			return findChildView(name.substring(1));
		}

		return pageHost.findViewByName(name);
	}

	protected View findChildView(String name) {
		// Always null here; subclasses that hold named children supply the lookup.
		return null;
	}

	@Override
	public boolean isScrollBounce() {
		// Reads bit 0x40, the same bit setPauseFlag sets and clears.
		return (stateFlags & 0x40) != 0;
	}

	/**
	 * 按滑动事件回调的频率节流来派发事件
	 */
	@Override
	public void onThrottledScroll() {
		if (!hasScrollListenFlag()) {
			return;
		}
		// The timestamp moves on every call, even a skipped one. Calls at 1000, 1100 and 1400 ms
		// fire only at 1400, since 1100-1000 is 100 and 1400-1100 is 300, above 260.
		long now = SystemClock.uptimeMillis();

		long period = now - lastScrollTime;

		lastScrollTime = now;

		//防止短时间内多次触发回调
		if (period > 260) {
			dispatchCallback(6, null, "");
		}
	}

	@Override
	public int getWidthDp() {
		return DensityUtil.toDp(getWidth());
	}

	@Override
	public int getHeightDp() {
		return DensityUtil.toDp(getHeight());
	}

	@Override
	public boolean scrollToPosition(int x, int y) {
		if (isDestroyed()) {
			return false;
		}
		super.scrollTo(x, y);
		this.invalidate();
		return true;
	}

	@Override
	public String toString() {
		return "frame[" + getCurrentUrl() + "]@" + Integer.toHexString(hashCode());
	}

	@Override
	public boolean hasMode() {
		return mode != 0;
	}

	@Override
	public boolean isVisibleOnScreen() {
		return VisibilityUtil.isVisible(this);
	}

	@Override
	public BasePageView getPageListener() {
		return pageListener;
	}

	@Override
	public boolean isModeDefault() {
		return mode == 0;
	}

	@Override
	public boolean isModeOverlay() {
		return mode == 3;
	}

	@Override
	public boolean isModeStatic() {
		return mode == 1;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void onScrollTop() {
		RefreshListener parent = (RefreshListener) getParent();
		if (parent != null) {
			parent.onPullRelease();
		}
	}

	@Override
	public void onScrollEnd() {
		RefreshListener parent = (RefreshListener) getParent();
		if (parent != null) {
			parent.onRefreshStart();
		}
	}

	/**
	 * Built on first use by any method that needs it, with JavaScript on. Its client callbacks
	 * route back into this class's page handlers, so loads made through it reach the PageHost. It
	 * fills the frame.
	 */
	protected WebView webView() {
		if (webView == null) {
			webView = new WebView(getContext());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Redirects are not told apart here; isRedirect is always false.
					WebFrameView.this.onPageStarted(url, favicon, false);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					WebFrameView.this.onPageFinished(url);
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					WebFrameView.this.onProgressChanged(newProgress);
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					onTitleReceived(title);
				}
			});
			addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return webView;
	}

	@Override
	public void load(String url, LoadParams params) {
		// Only the headers of LoadParams are used; with no params there are no extra headers.
		loadUrl(url, params != null ? params.headers : null);
	}

	@Override
	public void load(String url, String data) {
		loadHtml(url, data);
	}

	@Override
	public void attachDelegate(JsInterface delegate, String channelName) {
		// Exposes the delegate to page scripts under channelName and creates the WebView if
		// needed.
		webView().addJavascriptInterface(delegate, channelName);
	}

	@Override
	public void detachDelegate(String channelName) {
		webView().removeJavascriptInterface(channelName);
	}

	@Override
	public boolean isScriptPage() {
		return false;
	}

	@Override
	public String getFrameName() {
		return frameName;
	}

	@Override
	public void setFrameName(String name) {
		this.frameName = name;
	}

	@Override
	public void setAllowEdit(boolean allowEdit) {
	}

	@Override
	public void setScaleEnabled(boolean enabled) {
		// Only turns zoom support on or off; it sets nothing about zoom controls.
		webView().getSettings().setSupportZoom(enabled);
	}

	@Override
	public void setDisplayOptions(JSONObject options) {
	}

	@Override
	public void setInputOptions(JSONObject options) {
	}

	@Override
	public void onAddedToContainer() {
	}

}
