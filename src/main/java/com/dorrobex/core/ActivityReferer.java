/*
 * Binds the script engine lifecycle inherited from AndroidReferer to an Android ViewGroup. The
 * root's context is passed to the base class, and the root is kept as the container. Activity
 * resume and pause are forwarded to the engine as dispatch codes 1 and 2, and visibility changes
 * are forwarded as well. On destroy the container's child views are removed. The Referer setters
 * cast their adapter arguments to the concrete listener types the base class stores.
 */
package com.dorrobex.core;

import android.view.ViewGroup;

import com.dorrobex.bridge.BridgeConfig;
import com.dorrobex.bridge.Referer;
import com.dorrobex.bridge.adapter.AbstractBridge;
import com.dorrobex.bridge.adapter.AbstractEventListener;
import com.dorrobex.core.module.ModuleApi;
import com.dorrobex.script.ConsoleLogger;
import com.evdavex.log.Logger;

public class ActivityReferer extends AndroidReferer implements Referer {
    private ViewGroup container;

    public ActivityReferer(ViewGroup root) {
        super(root.getContext());
        this.container = root;
    }

    /**
     * Rejects a null root before the constructor would call getContext on it.
     */
    public static final ActivityReferer create(ViewGroup root) {
        if (root == null)
            throw new NullPointerException("root view can not be null");

        return new ActivityReferer(root);
    }

    @Override
    public final void destroy() {
        // The engine is torn down first, then the views it populated are cleared from the
        // container.
        super.destroy();

        ViewGroup container = this.container;
        if (container != null) {
            container.removeAllViews();
        }
    }


    @Override
    public final void onResume() {
        Logger.info("ActivityReferer onResume ... ");

        // Before a script has loaded, or after destroy, engine is null and the event is dropped.
        if (this.engine != null) {
            this.engine.dispatchActivityResult(1,null);
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        Logger.info("ActivityReferer onVisibilityChanged ... ");

        if (this.engine != null) {
            this.engine.dispatchVisibility(visibility);
        }
    }

    @Override
    public final void onPause() {
        Logger.info("ActivityReferer onPause ... ");

        if (this.engine != null) {
            this.engine.dispatchActivityResult(2,null);
        }
    }

    @Override
    public  void setBridge(AbstractBridge bridge) {
        // The bridge must actually be a ModuleApi, or the cast throws ClassCastException.
        setListener((ModuleApi)bridge);
    }

    @Override
    public Object findNode(String nodeid) {
        return findView(nodeid);
    }

    @Override
    public  void setEventListener(AbstractEventListener listener) {
        // The listener must be a ConsoleLogger.LogListener, or the cast throws ClassCastException.
        setCallback((ConsoleLogger.LogListener) listener);
    }



    @Override
    public final void setHandler(BridgeConfig handler) {
        super.setHandler(handler);
    }

    @Override
    public final ViewGroup getContainer() {
        return this.container;
    }

}
