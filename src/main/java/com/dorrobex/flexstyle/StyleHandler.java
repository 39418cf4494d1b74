/*
 * Base for handlers that apply style maps to Android views. It holds the module context and offers
 * static helpers that fetch a view's StyleData, convert dp to pixels and parse numeric strings.
 * create always returns a RootStyleHandler, and the base transform returns null unless a subclass
 * overrides it.
 */
package com.dorrobex.flexstyle;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.dorrobex.core.style.view.ViewStyles;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.layout.style.StyleData;

public abstract class StyleHandler {

    static StyleData getViewStyle(View view) {
        return ViewStyles.get(view);
    }

    static int dpToPx(float dp) {
        return ScreenUtil.dpToPx(dp);
    }

    static NumberValue parseNumber(String value) {
        return NumberParser.parseValue(value);
    }

    /**
     * A null parse result yields 0 instead of failing. Otherwise the parsed number is treated as
     * dp and converted to pixels.
     */
    static int parsePixels(String value) {
        NumberValue number = parseNumber(value);
        return number == null ? 0 : dpToPx(number.floatValue());
    }

    public static StyleHandler create(ModuleContext context) {
        return new RootStyleHandler(context);
    }

    protected ModuleContext context;

    StyleHandler(ModuleContext context) {
        this.context = context;
    }

    public JsonMap transform(View view, JsonMap styles) {
        return null;
    }

    final ModuleContext getContext() {
        return context;
    }

    final String getTagName() {
        return getContext().getConfig().getBaseUrl();
    }

    final boolean isActive() {
        return !context.isDestroyed();
    }
}
