/*
 * Implements ModuleContext for one page. It owns its element store, style cache, event binder,
 * style resolver and a Handler, and delegates context, container, listener and destroyed state to
 * the AndroidReferer host. The ready callback, frame handler, view tree, script bridge and scene
 * state arrive later through bind(). They must be bound before methods that use them run, such as
 * findViewByTag, dispatchVisibility and refresh. refresh() releases the frame handler and views,
 * clears the handler queue and posts shutdown; destroy() does the same and then drops the handler.
 */
package com.dorrobex.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.AndroidReferer;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.a.h.events.FocusTouchListener;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.image.loader.ActivityResultListener;
import com.dorrobex.image.loader.ImageLoader;
import com.dorrobex.image.loader.SceneState;
import com.dorrobex.core.module.ModuleApi;
import com.dorrobex.operator.registry.ElementStore;
import com.dorrobex.operator.registry.OperatorHelper;
import com.dorrobex.operator.registry.OperatorRegistry;
import com.dorrobex.script.BridgeInfo;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.script.PageConfig;
import com.dorrobex.script.PageManager;
import com.dorrobex.script.ScriptBridge;
import com.dorrobex.script.ScriptSourceLoader;
import com.dorrobex.script.ConsoleLogger.LogListener;
import com.dorrobex.core.style.StyleResolver;
import com.dorrobex.textstyle.parse.ColorParser;
import com.evdavex.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PageController implements ModuleContext {
    private final AndroidReferer host;
    private final ElementStore elementStore;
    private final FocusTouchListener eventBinder;

    private PageConfig config;
    private final OperatorHelper styleCache;
    private OperatorRegistry viewTree;
    private ScriptBridge scriptBridge;

    /**
     * Null until bind() runs; refresh() calls its shutdown() through the handler.
     */
    private PageManager readyCallback;
    private ImageLoader frameHandler;

    /**
     * Receives every activity result in registration order; add() does not check for duplicates.
     */
    private final List<ActivityResultListener> listeners;
    private final List<Object> pendingTasks;

    private final List<Object> pendingLoads;
    private final List<Object> pendingEvents;
    private final List<Object> pendingCallbacks;

    private final List<Object> pendingMessages;

    private final List<Object> pendingStates;
    /**
     * Created in the constructor on the constructing thread's Looper. destroy() sets it to null.
     */
    private Handler mainHandler;

    private SceneState sceneState;
    private ScriptSourceLoader fileReader;

    /**
     * Set only by destroy(); isDestroyed() also reports true once the host is destroyed.
     */
    private boolean destroyed;
    private StyleResolver gestureState;

    /**
     * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
     * that has one, normally the main thread.
     */
    public PageController(AndroidReferer host, PageConfig config) {
        this.host = host;
        this.config = config;
        styleCache = new OperatorHelper();
        elementStore = new ElementStore();
        eventBinder = new FocusTouchListener(this);
        listeners = new ArrayList<>();
        pendingTasks = new ArrayList<>();
        pendingLoads = new ArrayList<>();
        pendingEvents = new ArrayList<>();
        pendingCallbacks = new ArrayList<>();
        pendingMessages = new ArrayList<>();
        pendingStates = new ArrayList<>();
        gestureState = new StyleResolver();
        mainHandler = new Handler();
    }

    private void resetFrame() {
        if (frameHandler != null) {
            frameHandler.release();
        }
    }
    /**
     * Only the container's first child is checked. It is released through the "body" element only
     * when it is a BaseCanvasView that the view tree knows. This reads viewTree, so it needs
     * bind() first.
     */
    private void detachBody() {
        ViewGroup root = getContainer();
        View child = root.getChildAt(0);
        if (child == null) {
            return;
        }
        ModuleObject info = viewTree.getInfoByObject(child);
        if (child instanceof BaseCanvasView && info != null) {
            elementStore.get("body").onRelease(child);
        }
    }



    /**
     * For each registry entry whose key the tree still contains, the entry's value is released by
     * the element registered under its type name.
     */
    private void detachUnusedViews() {
        for (OperatorRegistry.RegistryEntry item : viewTree.getAllEntries()) {
            if (!viewTree.contains(item.getKey())) {
                continue;
            }
            elementStore.get(item.getTypeName()).onRelease(item.getValue());
        }
    }
    /**
     * A null or empty tag returns null. Otherwise the result is the first View, in
     * getObjectsOfType order, that ViewBuilder flags with the tag.
     */
    @Override
    public View findViewByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        for (View item : getViewTree().getObjectsOfType(View.class)) {
            if (ViewBuilder.hasViewFlag(item, tag)) {
                return item;
            }
        }
        return null;
    }
    @Override
    public PageManager getReadyCallback() {
        return readyCallback;
    }

    @Override
    public void dispatchVisibility(int visibility) {
        // Any value other than VISIBLE, such as INVISIBLE or GONE, counts as hidden. Both
        // spellings of each handler name are called, so script code may define either one.
        if (visibility != View.VISIBLE) {
            scriptBridge.callFunction("onHide", null);
            scriptBridge.callFunction("onhide", null);
        } else {
            scriptBridge.callFunction("onShow", null);
            scriptBridge.callFunction("onshow", null);
        }
    }

    @Override
    public void dispatchActivityResult(int requestCode, Intent data) {
        // The loop rereads size() on each pass, so a listener added during dispatch is also called
        // in the same pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onActivityResult(requestCode, data);
        }
    }

    public void bind(PageManager readyCallback, ImageLoader frameHandler, OperatorRegistry viewTree, ScriptBridge scriptBridge, SceneState sceneState) {
        this.readyCallback = readyCallback;
        this.frameHandler = frameHandler;
        this.viewTree = viewTree;
        this.scriptBridge = scriptBridge;
        this.sceneState = sceneState;
    }

    @Override
    public void addListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public void post(Runnable runnable) {
        // The runnable is dropped once the host is destroyed. On the main thread it runs at once,
        // before post() returns. From another thread it is queued, unless destroy() has already
        // nulled the handler.
        if (!host.isDestroyed()) {
            Handler handler = mainHandler;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        // Unlike post(), this always queues, even on the main thread. It is dropped when the host
        // is destroyed or the handler is null.
        Handler handler = mainHandler;
        if (!host.isDestroyed() && handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    @Override
    public OperatorRegistry getViewTree() {
        return viewTree;
    }

    @Override
    public void removeListener(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    @Override
    public ElementStore getElementStore() {
        return elementStore;
    }

    @Override
    public OperatorHelper getStyleCache() {
        return styleCache;
    }

    @Override
    public FocusTouchListener getEventBinder() {
        return eventBinder;
    }

    @Override
    public ImageLoader getFrameHandler() {
        return frameHandler;
    }

    @Override
    public StyleResolver getGestureState() {
        return gestureState;
    }

    @Override
    public SceneState getSceneState() {
        return sceneState;
    }
    @Override
    public BridgeInfo getBridgeInfo() {
        return scriptBridge.getBridgeInfo();
    }
    @Override
    public final boolean isBridgeReady() {
        return scriptBridge.isReady();
    }

    @Override
    public ModuleApi getPageInfo() {
        return host.getListener();
    }
    @Override
    public LogListener getSettings() {
        return host.getCallback();
    }

    @Override
    public Context getContext() {
        return host.getContext();
    }
    @Override
    public ViewGroup getContainer() {
        return host.getContainer();
    }

    @Override
    public int getOverScrollMode() {
        // Without a container the mode falls back to OVER_SCROLL_IF_CONTENT_SCROLLS.
        if (getContainer() != null) {
            return getContainer().getOverScrollMode();
        }
        return View.OVER_SCROLL_IF_CONTENT_SCROLLS;
    }

    @Override
    public int getEdgeEffectColor() {
        // A host-supplied color takes priority. Otherwise the theme's colorEdgeEffect is used on
        // Lollipop and later, and a fixed opaque ARGB value on older releases.
        if (host.getHandler() != null) {
            Integer color = host.getHandler().getOverScrollColor();
            if (color != null) {
                return color;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ColorParser.resolveColor(getContext(), android.R.attr.colorEdgeEffect);
        } else {
            return 0xfff5f5f5;
        }
    }

    @Override
    public boolean isFullscreen() {
        // Reports the host's availability flag.
        return host.isAvailable();
    }

    @Override
    public PageConfig getConfig() {
        return config;
    }

    @Override
    public ScriptSourceLoader getFileReader() {
        // Built on first call with the current context and config, then reused.
        if (fileReader == null) {
            fileReader = new ScriptSourceLoader(getContext(), config);
        }
        return fileReader;
    }

    @Override
    public void refresh() {
        // Order matters: views are detached before pending messages are cleared, then shutdown is
        // queued on a fresh queue so it runs after the detach, never before.
        resetFrame();
        detachBody();
        detachUnusedViews();
        // A null token removes every pending callback and message, including runnables queued
        // earlier by post() and postDelayed().
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // readyCallback must be bound; shutdown runs on a later turn of the handler's
                // looper.
                readyCallback.shutdown();
            }
        });
    }

    @Override
    public void destroy() {
        // After this, mainHandler is null: post() off the main thread and postDelayed() drop their
        // runnables, and another refresh() would throw unless the host already reports destroyed.
        // The shutdown queued by refresh() has already been posted and still runs.
        refresh();
        destroyed = true;
        mainHandler = null;
    }

    @Override
    public Uri currentPage() {
        // Parses the config's base URL again on each call.
        return Uri.parse(config.getBaseUrl());
    }

    @Override
    public boolean isDebug() {
        return AppContext.isDebug();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed || host.isDestroyed();
    }
}
