/*
 * Declares what a hosted component can reach from its container: view creation by tag name, pause
 * and resume, posting work now or after a delay, the shared registries, loaders and page services,
 * the Android context and root view, its size, and state flags.
 */
package com.dorrobex.image.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.h.events.FocusTouchListener;
import com.dorrobex.core.module.ModuleApi;
import com.dorrobex.core.style.StyleResolver;
import com.dorrobex.operator.registry.ElementStore;
import com.dorrobex.operator.registry.OperatorHelper;
import com.dorrobex.operator.registry.OperatorRegistry;
import com.dorrobex.script.BridgeInfo;
import com.dorrobex.script.ConsoleLogger;
import com.dorrobex.script.PageConfig;
import com.dorrobex.script.PageManager;

public interface ComponentHost {
    View createView(String tagName);

    void pause();

    void resume();

    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMs);

    OperatorRegistry getOperatorRegistry();

    ElementStore getTypeRegistry();

    OperatorHelper getOperatorHelper();

    FocusTouchListener getLayoutRenderer();

    /**
     * The ImageLoader in this package reports results through LoadCallback.
     */
    ImageLoader getImageLoader();

    StyleResolver getEventDispatcher();

    PageManager getPageManager();

    SceneState getContainer();

    ModuleApi getSettings();

    /**
     * AssetPathResolver in this package is one PageConfig implementation.
     */
    PageConfig getPathResolver();

    ConsoleLogger.LogListener getCallbackHub();

    Context getContext();

    ViewGroup getRootView();

    int getWidth();

    int getHeight();

    BridgeInfo getEventRouter();

    boolean isDebugEnabled();

    boolean isFinishing();

    boolean isReady();
}
