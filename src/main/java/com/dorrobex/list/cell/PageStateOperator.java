package com.dorrobex.list.cell;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;

/**
 * The "$pagestate" type: the page's state. Properties "ready" (script bridge ready), "destroyed",
 * "fullscreen" and "debug"; setVisible {visible} dispatches the page's visibility, which calls the
 * page's onShow/onHide handlers. Its object is the page itself.
 */
public class PageStateOperator extends OperatorAdapter<ModuleContext> {

    private final ModuleContext context;

    public PageStateOperator(ModuleContext context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return "$pagestate";
    }

    @Override
    public ModuleContext createObject(String id, JsonMap options) {
        // Every $pagestate object is this same page; the id and options are ignored.
        return context;
    }

    @Override
    public Object invoke(ModuleContext page, String method, JsonMap args, CallbackHolder cb) {
        if ("setVisible".equals(method)) {
            // false maps to INVISIBLE, not GONE. Other methods are ignored and return null.
            page.dispatchVisibility(args.getBoolean("visible", true) ? View.VISIBLE : View.INVISIBLE);
        }
        return null;
    }

    @Override
    public Object readProperty(ModuleContext page, String attr) {
        switch (attr) {
            case "ready":
                return page.isBridgeReady();
            case "destroyed":
                return page.isDestroyed();
            case "fullscreen":
                return page.isFullscreen();
            case "debug":
                return page.isDebug();
        }
        // Unknown property names read as null.
        return null;
    }
}
