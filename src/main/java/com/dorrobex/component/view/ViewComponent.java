/*
 * Base configuration for page views, built on the page context passed in at construction. It finds
 * views by flag and turns dimension strings into pixels. Its readProperty returns null and its
 * applyOptions does nothing, so subclasses supply both.
 */
package com.dorrobex.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ModuleConfig;
import com.dorrobex.operator.registry.OperatorRegistry;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.dorrobex.core.style.view.ViewStyles;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.layout.style.StyleData;

import java.util.List;

public class ViewComponent<T extends View> extends ModuleConfig<T> {
    private final ModuleContext pageContext;

    public ViewComponent(ModuleContext context) {
        this.pageContext = context;
    }

    public static StyleData getStyleOf(View view) {
        return ViewStyles.get(view);
    }

    /**
     * Reads the attribute as a string and converts it the same way as parseDimension.
     */
    public final int parseIntAttr(JsonMap attrs, String k) {
        int size = parseDimension(attrs.getString(k));
        return size;
    }

    /**
     * Scans every View in the view registry and returns the first whose view state holds a flag
     * equal to id. An empty id or no match gives null.
     */
    public View findView(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        List<View> views = getViewRegistry().getObjectsOfType(View.class);
        for (View view : views) {
            if (ViewBuilder.hasViewFlag(view, id)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public Object readProperty(T view, String property) {
        return null;
    }

    @Override
    public void applyOptions(T view, JsonMap attrs) {

    }

    /**
     * Gives 0 when the parser returns null. Otherwise the number is read as dp, so "12" becomes
     * ScreenUtil.dpToPx(12).
     */
    public final int parseDimension(String s) {
        NumberValue value = NumberParser.parseValue(s);
        if (value == null) {
            return 0;
        }
        int dim = ScreenUtil.dpToPx(value.floatValue());
        return dim;
    }

    public final Context getContext() {
        return getPageContext().getContext();
    }

    public final OperatorRegistry getViewRegistry() {
        return getPageContext().getViewTree();
    }

    public final ModuleContext getPageContext() {
        return pageContext;
    }
}
