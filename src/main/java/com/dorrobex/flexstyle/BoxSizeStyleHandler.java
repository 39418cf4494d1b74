/*
 * Takes the box-model keys out of a view's style map and returns the keys it did not handle. The
 * handled keys cover margins, paddings, size limits, width, height, overflow and text alignment.
 * transform passes the map to filterBoxStyles, which sends each key through applyBoxProperty to a
 * per-property setter or to the margin and padding shorthands. Each setter parses the value with
 * parseNumber. A type 1 number is stored in the view's StyleData as dpToPx pixels, and any other
 * value is stored as raw text. The shorthands call the side setters with reLayout false and then
 * request a single layout.
 */
package com.dorrobex.flexstyle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.dorrobex.core.view.widget.text.AlignableTextView;
import com.dorrobex.layout.style.StyleData;

import java.util.Set;

/**
 * Declares no fields of its own, so everything it writes ends up in each view's StyleData or on
 * the view itself; getViewStyle, parseNumber and dpToPx are used from StyleHandler.
 */
class BoxSizeStyleHandler extends StyleHandler{

    public BoxSizeStyleHandler(ModuleContext moduleContext) {
        super(moduleContext);
    }

    /**
     * A type 1 number is stored in pixels after dp conversion; anything else is kept as the raw
     * text for StyleData to interpret.
     */
    private void setMarginTop(View v, String value, boolean reLayout) {
        // getViewStyle supplies the StyleData that every setter in this class writes through.
        StyleData styleData = getViewStyle(v);

        // parseNumber must return non-null here; the result is dereferenced without a check.
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            styleData.setMarginTop(dpToPx(number.floatValue()));
        }else{
            styleData.setMarginTopText(value);
        }

        // Shorthand callers pass false and request one layout once all sides are set.
        if (reLayout) {
            v.requestLayout();
        }
    }

    /**
     * Follows the same parse-and-store rule as setMarginTop. For "12" the right margin becomes
     * dpToPx(12.0); a value of any other type goes to setMarginRightText unchanged.
     */
    private void setMarginRight(View v, String value, boolean reLayout) {
        StyleData styleData = getViewStyle(v);
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            styleData.setMarginRight(dpToPx(number.floatValue()));
        }else{
            styleData.setMarginRightText(value);
        }

        if (reLayout) {
            v.requestLayout();
        }
    }

    /**
     * Same rule as the other margin setters, for the bottom edge.
     */
    private void setMarginBottom(View v, String value, boolean reLayout) {
        StyleData styleData = getViewStyle(v);
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            styleData.setMarginBottom(dpToPx(number.floatValue()));
        }else{
            styleData.setMarginBottomText(value);
        }

        if (reLayout) {
            v.requestLayout();
        }
    }

    /**
     * Same rule as the other margin setters, for the left edge.
     */
    private void setMarginLeft(View v, String value, boolean reLayout) {
        StyleData styleData = getViewStyle(v);
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            styleData.setMarginLeft(dpToPx(number.floatValue()));
        }else{
            styleData.setMarginLeftText(value);
        }

        if (reLayout) {
            v.requestLayout();
        }
    }

    private void setPaddingTop(View v, String value, boolean reLayout) {
        StyleData styleData = getViewStyle(v);
        // pt is assigned and read only on the type 1 branch.
        int pt;
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            pt = dpToPx(number.floatValue());
            // Views whose StyleData does not handle padding get the value applied straight to the
            // view and return early, skipping requestLayout, since setPadding relays the view
            // itself.
            if (!styleData.handlesPadding()) {
                v.setPadding(v.getPaddingLeft(), pt, v.getPaddingRight(), v.getPaddingBottom());
                return;
            }else{
                styleData.setPaddingTop(pt);
            }
        }else{
            // A text value always goes to StyleData, even when StyleData does not handle padding,
            // and it still reaches requestLayout.
            styleData.setPaddingTopText(value);
        }
        if (reLayout) v.requestLayout();
    }

    /**
     * Works like setPaddingTop for the right edge. The other three paddings are read back from the
     * view so that only the right one changes.
     */
    private void setPaddingRight(View v, String value, boolean reLayout) {
        StyleData styleData = getViewStyle(v);
        int pt;
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            pt = dpToPx(number.floatValue());
            if (!styleData.handlesPadding()) {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), pt, v.getPaddingBottom());
                return;
            }else{
                styleData.setPaddingRight(pt);
            }
        }else{
            styleData.setPaddingRightText(value);
        }
        if (reLayout) v.requestLayout();
    }

    /**
     * Works like setPaddingTop for the bottom edge.
     */
    private void setPaddingBottom(View v, String value, boolean reLayout) {
        StyleData styleData = getViewStyle(v);
        int pt;
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            pt = dpToPx(number.floatValue());
            if (!styleData.handlesPadding()) {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), pt);
                return;
            }else{
                styleData.setPaddingBottom(pt);
            }
        }else{
            styleData.setPaddingBottomText(value);
        }

        if (reLayout) v.requestLayout();
    }

    /**
     * Works like setPaddingTop for the left edge.
     */
    private void setPaddingLeft(View v, String value, boolean reLayout) {
        StyleData styleData = getViewStyle(v);
        int pt;
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            pt = dpToPx(number.floatValue());
            if (!styleData.handlesPadding()) {
                v.setPadding(pt, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
                return;
            }else{
                styleData.setPaddingLeft(pt);
            }
        }else{
            styleData.setPaddingLeftText(value);
        }
        if (reLayout) v.requestLayout();
    }

    /**
     * There is no reLayout flag because no shorthand sets the size limits, so each call requests
     * its own layout.
     */
    private void setMinWidth(View v, String value) {
        StyleData styleData = getViewStyle(v);
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            // For "100" the StyleData minimum width becomes dpToPx(100.0), and a TextView gets the
            // same pixel count.
            int pt = dpToPx(number.floatValue());
            styleData.setMinWidth(pt);
            // Label views also receive the limit directly, as they measure their own text.
            if (v instanceof TextView) {
                ((TextView) v).setMinWidth(pt);
            }
        }else{
            styleData.setMinWidthText(value);
        }

        v.requestLayout();
    }

    /**
     * Same flow as setMinWidth, for the minimum height.
     */
    private void setMinHeight(View v, String value) {
        StyleData styleData = getViewStyle(v);
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            int pt = dpToPx(number.floatValue());
            styleData.setMinHeight(pt);
            if (v instanceof TextView) {
                ((TextView) v).setMinHeight(pt);
            }
        }else{
            styleData.setMinHeightText(value);
        }
        v.requestLayout();
    }

    /**
     * Same flow as setMinWidth, but for the maximum width.
     */
    private void setMaxWidth(View v, String value) {
        StyleData styleData = getViewStyle(v);
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            int pt = dpToPx(number.floatValue());
            styleData.setMaxWidth(pt);
            if (v instanceof TextView) {
                ((TextView) v).setMaxWidth(pt);
            }
        }else {
            styleData.setMaxWidthText(value);
        }
        v.requestLayout();
    }

    /**
     * Same flow as setMinWidth, but for the maximum height.
     */
    private void setMaxHeight(View v, String value) {
        StyleData styleData = getViewStyle(v);
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            int pt = dpToPx(number.floatValue());
            styleData.setMaxHeight(pt);
            if (v instanceof TextView) {
                ((TextView) v).setMaxHeight(pt);
            }
        }else {
            styleData.setMaxHeightText(value);
        }
        v.requestLayout();
    }

    /**
     * Width and height go only to StyleData. Unlike the min and max limits, a TextView is not
     * given the value directly.
     */
    private void setWidth(View v, String value) {
        StyleData styleData = getViewStyle(v);
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            styleData.setWidth(dpToPx(number.floatValue()));
        }else {
            styleData.setWidthText(value);
        }
        v.requestLayout();
    }

    private void setHeight(View v, String value) {
        StyleData styleData = getViewStyle(v);
        NumberValue number = parseNumber(value);
        if(1 == number.getType()){
            styleData.setHeight(dpToPx(number.floatValue()));
        }else {
            styleData.setHeightText(value);
        }
        v.requestLayout();
    }

    /**
     * One value sets all sides; two give vertical then horizontal; four go top, right, bottom,
     * left; any other count is read as top, horizontal, bottom.
     */
    private void applyMargin(View v, String value) {
        // If splitValues returns null, the whole shorthand is dropped: no side changes and no
        // layout is requested.
        String[] margins = NumberParser.splitValues(value);
        if (null == margins) return;
        if (4 == margins.length) {
            setMarginTop(v, margins[0], false);
            setMarginRight(v, margins[1], false);
            setMarginBottom(v, margins[2], false);
            setMarginLeft(v, margins[3], false);
        } else if (2 == margins.length) {
            setMarginTop(v, margins[0], false);
            setMarginBottom(v, margins[0], false);
            setMarginLeft(v, margins[1], false);
            setMarginRight(v, margins[1], false);
        } else if (1 == margins.length) {
            setMarginTop(v, margins[0], false);
            setMarginRight(v, margins[0], false);
            setMarginBottom(v, margins[0], false);
            setMarginLeft(v, margins[0], false);
        } else {
            // "1 2 3" gives top 1, right and left 2, and bottom 3.
            setMarginTop(v, margins[0], false);
            setMarginRight(v, margins[1], false);
            setMarginBottom(v, margins[2], false);
            setMarginLeft(v, margins[1], false);
        }
        // One layout pass covers all four sides, because the side setters were told not to request
        // one.
        v.requestLayout();
    }

    /**
     * Uses the same value-count rules as applyMargin, applied to padding. For "4 8 4 8", top and
     * bottom become 4 and right and left become 8.
     */
    private void applyPadding(View v, String value) {
        String[] paddings = NumberParser.splitValues(value);
        if (null == paddings) return;
        if (4 == paddings.length) {
            setPaddingTop(v, paddings[0], false);
            setPaddingRight(v, paddings[1], false);
            setPaddingBottom(v, paddings[2], false);
            setPaddingLeft(v, paddings[3], false);
        } else if (2 == paddings.length) {
            setPaddingTop(v, paddings[0], false);
            setPaddingBottom(v, paddings[0], false);
            setPaddingLeft(v, paddings[1], false);
            setPaddingRight(v, paddings[1], false);
        } else if (1 == paddings.length) {
            setPaddingTop(v, paddings[0], false);
            setPaddingRight(v, paddings[0], false);
            setPaddingBottom(v, paddings[0], false);
            setPaddingLeft(v, paddings[0], false);
        } else {
            setPaddingTop(v, paddings[0], false);
            setPaddingRight(v, paddings[1], false);
            setPaddingBottom(v, paddings[2], false);
            setPaddingLeft(v, paddings[1], false);
        }
        // Requested even when every side returned early through View.setPadding.
        v.requestLayout();
    }

    /**
     * Assumes the view is a ViewGroup and any parent is one too; clipping is set on the parent as
     * well so children can draw past this view's bounds.
     */
    static void setClipChildren(View v, boolean clip) {
        // Toggling clipping on both this group and its parent is what lets content outside the
        // bounds show or be cut.
        ViewGroup target = (ViewGroup) v;
        target.setClipChildren(clip);
        ViewGroup parent = (ViewGroup) v.getParent();
        if (null != parent) {
            parent.setClipChildren(clip);
        }
    }

    @Override
    public final JsonMap transform(View view, JsonMap style){
        // Being final, this entry point cannot be overridden; subclasses change behaviour through
        // the protected setters and filterBoxStyles.
        return filterBoxStyles(view,style);
    }

    /**
     * Only applies to ViewGroups; other views and unknown values are consumed silently.
     */
    protected void setOverflow(View v, String value) {
        if (!(v instanceof ViewGroup)) return;
        StyleData styleData = getViewStyle(v);
        // The codes stored are 0 for visible, 1 for hidden and 2 for scroll. Only the first two
        // change the actual clip state.
        switch (value) {
            case "visible":
                setClipChildren(v, false);
                styleData.setOverflow(0);
                break;
            case "hidden":
                setClipChildren(v, true);
                styleData.setOverflow(1);
                break;
            // Scroll only records the mode and leaves child clipping as it was.
            case "scroll":
                styleData.setOverflow(2);
                break;
        }
    }

    /**
     * Maps text alignment onto alignItems, so left, center and right match flex-start, center and
     * flex-end. Returns false for other views or values so the key passes to later handlers.
     */
    protected boolean setTextAlign(View v, String value) {
        // Only AlignableTextView qualifies; a plain TextView returns false and the key is kept.
        if (!(v instanceof AlignableTextView)) return false;
        StyleData styleData = getViewStyle(v);
        switch (value) {
            case "left":
                styleData.setAlignItems(0);
                return true;
            case "center":
                styleData.setAlignItems(2);
                return true;
            case "right":
                styleData.setAlignItems(1);
                return true;
        }
        return false;
    }

    protected boolean applyBoxProperty(View v, String property, String value){
        // Every name listed here is reported as consumed, even when its setter ignored the value.
        // Only textAlign can return false and leave its key for later handlers.
        switch (property) {
            case "marginTop":
                setMarginTop(v, value, true);
                return true;
            case "marginRight":
                setMarginRight(v, value, true);
                return true;
            case "marginBottom":
                setMarginBottom(v, value, true);
                return true;
            case "marginLeft":
                setMarginLeft(v, value, true);
                return true;
            case "margin":
                applyMargin(v, value);
                return true;
            case "paddingTop":
                setPaddingTop(v, value, true);
                return true;
            case "paddingRight":
                setPaddingRight(v, value, true);
                return true;
            case "paddingBottom":
                setPaddingBottom(v, value, true);
                return true;
            case "paddingLeft":
                setPaddingLeft(v, value, true);
                return true;
            case "padding":
                applyPadding(v, value);
                return true;
            case "minWidth":
                setMinWidth(v, value);
                return true;
            case "minHeight":
                setMinHeight(v, value);
                return true;
            case "maxWidth":
                setMaxWidth(v, value);
                return true;
            case "maxHeight":
                setMaxHeight(v, value);
                return true;
            case "width":
                setWidth(v, value);
                return true;
            case "height":
                setHeight(v, value);
                return true;
            case "overflow":
                setOverflow(v, value);
                return true;
            case "textAlign":
                return setTextAlign(v, value);
        }
        // Unknown property names fall through to false, so their keys are kept.
        return false;
    }

    protected JsonMap filterBoxStyles(View view, JsonMap style){
        // Keys are iterated from the input map, while writes go to result.
        JsonMap result = style.copy();
        JsonMap filter = style;
        Set<String> ks = filter.keys();
        for(String k : ks){
            Object v = filter.get(k);
            // Null values are skipped: they are neither applied nor written back. Other values are
            // applied as their toString text, so a numeric 12 arrives as "12". A key is put into
            // result only when applyBoxProperty returns false.
            if(null != v && !applyBoxProperty(view, k, v.toString())){
                result.put(k, v);
            }
        }
        return result;
    }
}
