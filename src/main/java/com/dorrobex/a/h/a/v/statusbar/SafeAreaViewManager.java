/*
 * Registers the "safe-area" component: createView builds a plain SafeAreaView on the page context
 * and ignores the props, and options go to the base class unchanged.
 */
package com.dorrobex.a.h.a.v.statusbar;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.component.view.BaseViewComponent;

public class SafeAreaViewManager extends BaseViewComponent {

    public SafeAreaViewManager(ModuleContext context) {
        super(context);
    }

    @Override
    public View createView(JsonMap props) {
        return newView(props);
    }

    public ClickListener<SafeAreaView> getPropertyAccessor(SafeAreaView target) {
        return null;
    }

    /**
     * Casts to SafeAreaView, so any other view type throws ClassCastException; the typed overload
     * returns null.
     */
    @Override
    public ClickListener getPropertyAccessor(Object target) {
        return getPropertyAccessor((SafeAreaView) target);
    }

    @Override
    public String getType() {
        return "safe-area";
    }

    @Override
    public void applyOptions(View target, JsonMap props) {
        applyOptions((SafeAreaView) target, props);
    }
    public void applyOptions(SafeAreaView view, JsonMap options) {
        super.applyOptions(view, options);

    }


    public SafeAreaView newView(JsonMap props) {
        SafeAreaView view = new SafeAreaView(getPageContext());
        return view;
    }

    /**
     * No attributes of its own are declared; each call returns a new empty map.
     */
    @Override
    public JsonMap getAttributes() {
        return new JsonMap();
    }
}
