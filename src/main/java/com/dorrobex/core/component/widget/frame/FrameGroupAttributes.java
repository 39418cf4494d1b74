/*
 * Option handler for frame groups. readProperty passes every property to ViewComponent, while
 * applyOptions handles scrollEnabled, preload, name and index itself by casting the view to
 * Result, and ignores other keys. Each applier reads its own key from the full option map.
 */
package com.dorrobex.core.component.widget.frame;

import android.view.View;

import com.dorrobex.component.view.ViewComponent;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;

public class FrameGroupAttributes<T extends View> extends ViewComponent<T> {

    public FrameGroupAttributes(ModuleContext context) {
        super(context);
    }

    @Override
    public Object readProperty(T view, String property) {
        Object value = null;
        switch (property) {
            default:
                value = super.readProperty(view, property);
                break;
        }
        return  value;
    }

    /**
     * The view is cast to Result only inside the four known cases. No option is passed on to the
     * superclass applyOptions.
     */
    @Override
    public void applyOptions(T view, JsonMap opts) {
        for (String key : opts.keys()) {
            switch (key) {
                case "scrollEnabled": {
                    Result fv = (Result) view;
                    applyScrollEnabled(fv, opts);
                    break;
                }
                case "preload": {
                    Result fv = (Result) view;
                    applyPreload(fv, opts);
                    break;
                }
                case "name": {
                    Result fv = (Result) view;
                    applyName(fv, opts);
                    break;
                }
                case "index": {
                    Result fv = (Result) view;
                    applyIndex(fv, opts);
                    break;
                }
            }
        }
    }

    /**
     * Unlike the other appliers there is no null check, so whatever getString returns, null
     * included, reaches setName.
     */
    private void applyName(Result view, JsonMap opts) {
        String name = opts.getString("name");
        view.setName(name);
    }

    /**
     * A missing or null index leaves the current index alone. scrollEnabled and preload are
     * skipped the same way.
     */
    private void applyIndex(Result view, JsonMap opts) {
        Integer index = opts.getInteger("index");
        if (null == index) {
            return;
        }
        view.setIndex(index);
    }

    private void applyScrollEnabled(Result view, JsonMap opts) {
        Boolean scrollEnabled = opts.getBoolean("scrollEnabled");
        if (null == scrollEnabled) {
            return;
        }
        view.setScrollEnabled(scrollEnabled);
    }

    private void applyPreload(Result view, JsonMap opts) {
        Integer preload = opts.getInteger("preload");
        if (null == preload) {
            return;
        }
        view.setPreload(preload);
    }
}
