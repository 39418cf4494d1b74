/*
 * Defines the services a page hands to its components: view lookup by tag, registries and caches,
 * image loading, script bridge state, the host container and configuration, scheduling of
 * Runnables, activity-result listeners, and the page lifecycle (refresh, destroy).
 * VideoPlayerView, for example, loads its poster through getFrameHandler.
 */
package com.dorrobex.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.h.events.FocusTouchListener;
import com.dorrobex.core.module.ModuleApi;
import com.dorrobex.core.style.StyleResolver;
import com.dorrobex.image.loader.ActivityResultListener;
import com.dorrobex.image.loader.HostSettings;
import com.dorrobex.image.loader.ImageLoader;
import com.dorrobex.image.loader.SceneState;
import com.dorrobex.operator.registry.ElementStore;
import com.dorrobex.operator.registry.OperatorHelper;
import com.dorrobex.operator.registry.OperatorRegistry;
import com.dorrobex.script.BridgeInfo;
import com.dorrobex.script.ConsoleLogger.LogListener;
import com.dorrobex.script.PageConfig;
import com.dorrobex.script.PageManager;
import com.dorrobex.script.ScriptSourceLoader;

/**
 * What a page gives its components: its views and registries, its script bridge, its host and
 * the main thread. PageController is the page's implementation.
 */
public interface ModuleContext extends HostSettings {
    View findViewByTag(String tag);

    PageManager getReadyCallback();

    void dispatchVisibility(int visibility);

    /**
     * Listeners for activity results are registered and removed through addListener and
     * removeListener.
     */
    void dispatchActivityResult(int requestCode, Intent data);

    void addListener(ActivityResultListener listener);

    void removeListener(ActivityResultListener listener);

    void post(Runnable runnable);

    /**
     * Takes the delay in milliseconds, as its parameter name states.
     */
    void postDelayed(Runnable runnable, long delayMillis);

    OperatorRegistry getViewTree();

    ElementStore getElementStore();

    OperatorHelper getStyleCache();

    FocusTouchListener getEventBinder();

    /**
     * Returns an ImageLoader, despite the name; DecodeRequest loads are started through it.
     */
    ImageLoader getFrameHandler();

    StyleResolver getGestureState();

    SceneState getSceneState();

    BridgeInfo getBridgeInfo();

    boolean isBridgeReady();

    ModuleApi getPageInfo();

    LogListener getSettings();

    Context getContext();

    ViewGroup getContainer();

    int getOverScrollMode();

    int getEdgeEffectColor();

    boolean isFullscreen();

    PageConfig getConfig();

    ScriptSourceLoader getFileReader();

    void refresh();

    void destroy();

    boolean isDestroyed();
}
