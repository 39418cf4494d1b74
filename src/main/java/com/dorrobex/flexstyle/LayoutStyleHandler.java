/*
 * Applies layout styles from a JsonMap to an Android View: position, the four offsets, z-index,
 * display and visibility. transform hands the map to applyStyles, which sets position before
 * anything else and then runs each key through applyProperty. The setters record values in the
 * view's StyleData and, where needed, change the view's visibility or clickability or request a
 * new layout. Keys that applyProperty does not recognise are put into the returned map, which is a
 * copy taken before any style was applied.
 */
package com.dorrobex.flexstyle;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.dorrobex.core.style.ObjectConverter;
import com.dorrobex.core.style.attr.DisplayKeywords;
import com.dorrobex.layout.style.StyleData;

import java.util.Set;

/**
 * 布局相关样式
 */

class LayoutStyleHandler extends StyleHandler {

    public LayoutStyleHandler(ModuleContext context) {
        super(context);
    }

    /**
     * Turns a CSS position keyword into the code stored in StyleData: fixed is 3, absolute 2 and
     * static 0. Any other string, relative included, gives 1. A null string throws
     * NullPointerException from the switch.
     */
    public static int toPositionType(String position) {
        switch (position) {
            case "fixed":
                return 3;
            case "absolute":
                return 2;
            case "static":
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public final JsonMap transform(View view, JsonMap styles) {
        return applyStyles(view, styles);
    }

    /**
     * Returns true when this handler applies the property and false otherwise, so the caller can
     * keep the entry. Every handled case except zIndex calls toString on the value, so a null
     * value for those keys throws.
     */
    protected boolean applyProperty(View view, String property, Object value) {
        switch (property) {
            case "zIndex":
                setZIndex(view, ObjectConverter.toInteger(value));
                return true;
            case "position":
                setPosition(view, value.toString());
                return true;
            case "left":
                setLeft(view, value.toString());
                return true;
            case "top":
                setTop(view, value.toString());
                return true;
            case "right":
                setRight(view, value.toString());
                return true;
            case "bottom":
                setBottom(view, value.toString());
                return true;
            case "display":
                setDisplay(view, value.toString());
                return true;
            case "visibility":
                setVisibility(view, value.toString());
                return true;
            default:
                return false;
        }
    }

    protected JsonMap applyStyles(View view, JsonMap styles) {
        Set<String> names = styles.keys();
        JsonMap remain = styles.copy();
        // position is applied first, since the zIndex setter checks it
        if (styles.containsKey("position")) {
            setPosition(view, styles.getString("position"));
            styles.remove("position");
        }
        for (String name : names) {
            Object value = styles.get(name);
            if (!applyProperty(view, name, value)) {
                remain.put(name, value);
            }
        }
        return remain;
    }

    /**
     * A value that ObjectConverter could not turn into an Integer is ignored. A positive z-index
     * on a view whose position code is 2 (absolute) makes the view clickable. setPosition makes
     * the same check, so "absolute" with zIndex 3 ends up clickable whichever is applied first.
     */
    private void setZIndex(View view, Integer i) {
        if (i != null) {
            int value = i;
            StyleData style = getViewStyle(view);
            style.setZIndex(value);
            if (value > 0 && 2 == style.getPosition()) {
                view.setClickable(true);
            }
        }
    }

    private void setPosition(View view, String value) {
        int position;
        StyleData style = getViewStyle(view);
        position = toPositionType(value);
        style.setPosition(position);
        if (2 == position && style.getZIndex() > 0) {
            view.setClickable(true);
        }
    }

    private void setLeft(View view, String value) {
        StyleData style = getViewStyle(view);
        NumberValue number = parseNumber(value);
        // unit 1 is converted to pixels, any other value is kept as text
        if (1 == number.getUnit()) {
            style.setLeftPx(dpToPx(number.floatValue()));
        } else {
            style.setLeftValue(value);
        }
        // Offsets change layout, so a new layout pass is requested whichever branch stored the
        // value.
        view.requestLayout();
    }

    private void setTop(View view, String value) {
        StyleData style = getViewStyle(view);
        NumberValue number = parseNumber(value);
        if (1 == number.getUnit()) {
            style.setTopPx(dpToPx(number.floatValue()));
        } else {
            style.setTopValue(value);
        }
        view.requestLayout();
    }

    private void setRight(View view, String value) {
        StyleData style = getViewStyle(view);
        NumberValue number = parseNumber(value);
        if (1 == number.getUnit()) {
            style.setRightPx(dpToPx(number.floatValue()));
        } else {
            style.setRightValue(value);
        }
        view.requestLayout();
    }

    private void setBottom(View view, String value) {
        StyleData style = getViewStyle(view);
        NumberValue number = parseNumber(value);
        if (1 == number.getUnit()) {
            style.setBottomPx((float) dpToPx(number.floatValue()));
        } else {
            style.setBottomValue(value);
        }
        view.requestLayout();
    }

    private void setDisplay(View view, String value) {
        // -12 hides the view, -13 shows it; other values are ignored
        switch (DisplayKeywords.parse(value)) {
            case -12:
                getViewStyle(view).setDisplay(1);
                // GONE rather than INVISIBLE, so the hidden view also stops taking up layout
                // space.
                view.setVisibility(View.GONE);
                break;
            case -13:
                getViewStyle(view).setDisplay(0);
                view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The string is parsed as a number and passed straight to View.setVisibility, so it is
     * expected to hold one of Android's visibility constants, such as 0 for VISIBLE or 8 for GONE.
     */
    private void setVisibility(View view, String value) {
        view.setVisibility(NumberParser.parseValue(value).intValue());
    }

}
