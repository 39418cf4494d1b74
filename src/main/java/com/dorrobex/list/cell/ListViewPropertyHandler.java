/*
 * Applies list-view attributes from a JsonMap to a CellListView and answers script reads of its
 * state. applyOptions walks every key and dispatches it by name, many attributes accepting both a
 * kebab-case and a camelCase spelling; each apply method reads its own value, does nothing when
 * that value is null, and calls one setter on the list. scroll-top, scroll-left and
 * refresher-threshold are converted from dp to pixels on the way in, and offsetY from pixels to dp
 * on the way out.
 */
package com.dorrobex.list.cell;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.component.view.ViewComponent;
import com.evdavex.util.StringUtils;

import java.util.Arrays;

public class ListViewPropertyHandler extends ViewComponent<CellListView>{
    public ListViewPropertyHandler(ModuleContext moduleContext) {
        super(moduleContext);
    }

    /**
     * Wraps the visible indices with Arrays.asList so scripts get a list.
     */
    private Object lastVisibleIndexOf(CellListView cell){
        return Arrays.asList(cell.getLastVisibleIndices());
    }

    private Object firstVisibleIndexOf(CellListView cell) {
        return Arrays.asList(cell.getFirstVisibleIndices());
    }

    /**
     * The kebab-case key is read when present, else the camelCase one. Only true acts, setting
     * orientation 0; false leaves the orientation as it is.
     */
    private void applyScrollX(CellListView list, JsonMap json) {
        String name = "scroll-x";
        if (!json.containsKey(name)) {
            name = "scrollX";
        }
        Boolean value = json.getBoolean(name);
        if (value == null) return;

        if (value) {
            list.setOrientation(0);
        }
    }

    /**
     * Same key rule as scroll-x; true sets orientation 2, false changes nothing.
     */
    private void applyScrollY(CellListView list, JsonMap json) {
        String name = "scroll-y";
        if (!json.containsKey(name)) {
            name = "scrollY";
        }
        Boolean value = json.getBoolean(name);
        if (value == null) return;

        if (value) {
            list.setOrientation(2);
        }
    }
    private void applyShowScrollbar(CellListView list, JsonMap json) {
        Boolean value = json.getBoolean("show-scrollbar");
        if (value == null) return;

        list.setScrollBarVisible(value);
    }

    private void applyBounces(CellListView list, JsonMap json) {
        Boolean value = json.getBoolean("bounces");
        if (value == null) return;

        list.setAutoScroll(value);
    }
    /**
     * The dp value is rounded to pixels and scrolled by as a vertical offset, animated when
     * scroll-with-animation last set the lock flag.
     */
    private void applyScrollTop(CellListView list, JsonMap json) {
        Integer value = json.getInteger("scroll-top");
        if (value == null) return;

        // Because applyOptions applies keys in the order keys() gives them, a
        // scroll-with-animation in the same map affects this scroll only if it comes first.
        boolean anim = list.isLocked();
        list.scrollByOffset(0, ScreenUtil.dpToPxRounded(value), anim);
    }

    /**
     * Same as scroll-top, on the horizontal axis.
     */
    private void applyScrollLeft(CellListView list, JsonMap json) {
        Integer value = json.getInteger("scroll-left");
        if (value == null) return;

        boolean anim = list.isLocked();
        list.scrollByOffset(ScreenUtil.dpToPxRounded(value), 0, anim);
    }

    /**
     * A null or empty id is ignored, and so is a view that is not a row on the list now. The list
     * scrolls to the row that holds the view, animated as scroll-top is.
     */
    private void applyScrollIntoView(CellListView list, JsonMap json) {
        String viewId = json.getString("scroll-into-view");
        if (StringUtils.isEmpty(viewId)) return;

        View view = findView(viewId);
        View row = view != null ? list.getRecyclerView().findContainingItemView(view) : null;
        if (row != null) {
            list.scrollToPosition(list.getRecyclerView().getChildAdapterPosition(row), list.isLocked());
        }
    }

    /**
     * Stores the flag that scroll-top, scroll-left and scroll-into-view read back through
     * isLocked.
     */
    private void applyScrollWithAnimation(CellListView list, JsonMap json) {
        Boolean value = json.getBoolean("scroll-with-animation");
        if (value == null) return;

        list.setLocked(value);
    }

    /**
     * Same kebab-then-camel key rule; the flag is handed to setListNestedScrolling.
     */
    private void applyScrollEnabled(CellListView list, JsonMap json) {
        String name = "scroll-enabled";
        if (!json.containsKey(name)) {
            name = "scrollEnabled";
        }
        Boolean value = json.getBoolean(name);
        if (value == null) return;

        if (value != null) {
            list.setListNestedScrolling(value);
        }
    }

    /**
     * Falls back to scrollToTop when enable-back-to-top is absent.
     */
    private void applyEnableBackToTop(CellListView list, JsonMap json) {
        String name = "enable-back-to-top";
        if (!json.containsKey(name)) {
            name = "scrollToTop";
        }
        Boolean value = json.getBoolean(name);
        if (value == null) return;

        list.setBackToTopEnabled(value);
    }


    private void applyRefresherEnabled(CellListView list, JsonMap json) {
        Boolean value = json.getBoolean("refresher-enabled");
        if (value == null) return;

        list.setAnimationEnabled(value);
    }

    /**
     * The dp threshold is rounded to pixels before setPrefetchCount gets it.
     */
    private void applyRefresherThreshold(CellListView list, JsonMap json) {
        Integer value = json.getInteger("refresher-threshold");
        if (value == null) return;

        int offset = ScreenUtil.dpToPxRounded(value);
        list.setPrefetchCount(offset);
    }

    /**
     * Any non-null string is handed to parseColorOr with ColorUtil.DEFAULT_BACKGROUND as the
     * fallback.
     */
    private void applyRefresherBackground(CellListView list, JsonMap json) {
        String value = json.getString("refresher-background");
        if (value == null) return;

        list.setRefresherBackground(ColorUtil.parseColorOr(value, ColorUtil.DEFAULT_BACKGROUND));
    }

    private void applyRefresherTriggered(CellListView list, JsonMap json) {
        Boolean value = json.getBoolean("refresher-triggered");
        if (value == null) return;

        list.setPullEnabled(value);
    }

    /**
     * Unlike refresher-threshold, the value goes to setCacheSize as given, with no dp conversion.
     */
    private void applyUpperThreshold(CellListView list, JsonMap json) {
        String name = "upper-threshold";
        if (!json.containsKey(name)) {
            name = "upperThreshold";
        }
        Integer value = json.getInteger(name);
        if (value == null) return;

        list.setCacheSize(value);
    }

    /**
     * Also passed as given, here to setSpacing.
     */
    private void applyLowerThreshold(CellListView list, JsonMap json) {
        String name = "lower-threshold";
        if (!json.containsKey(name)) {
            name = "lowerThreshold";
        }
        Integer value = json.getInteger(name);
        if (value == null) return;

        list.setSpacing(value);
    }

    /**
     * Only a null value is skipped, so an empty string still reaches setTemplateName.
     */
    private void applyCellTypeKey(CellListView list, JsonMap json) {
        String name = "cell-type-key";
        if (!json.containsKey(name)) {
            name = "cellTypeKey";
        }
        String value = json.getString(name);
        if (value == null) return;

        list.setTemplateName(value);
    }

    /**
     * Visible indices come back as lists and offsetY as the pixel scroll converted to dp; any
     * other key is read by the base class.
     */
    @Override
    public Object readProperty(CellListView view, String key) {
        switch (key) {
            case "lastVisibleIndex":
                return lastVisibleIndexOf(view);
            case "firstVisibleIndex":
                return firstVisibleIndexOf(view);
            case "offsetY":
                return ScreenUtil.pxToDpRounded(view.getScrollY());
        }
        return super.readProperty(view, key);
    }

    /**
     * A map holding both spellings, such as scroll-y and scrollY, runs applyScrollY twice, and
     * both runs read the kebab-case value.
     */
    @Override
    public void applyOptions(CellListView view, JsonMap json) {
        // Each key triggers its own apply method, which reads the value from the map again by its
        // own key rule.
        for(String key : json.keys()) {
            applyAttribute(key, json, view);
        }
    }

    /**
     * Keys not named here are ignored rather than passed to the base class.
     */
    protected void applyAttribute(String name, JsonMap data, CellListView view) {
        switch (name) {
            case "scroll-top":
                applyScrollTop(view, data);
                break;
            case "scrollEnabled":
            case "scroll-enabled":
                applyScrollEnabled(view, data);
                break;
            case "scroll-y":
            case "scrollY":
                applyScrollY(view, data);
                break;
            case "enable-back-to-top":
            case "scrollToTop":
                applyEnableBackToTop(view, data);
                break;
            case "scroll-left":
                applyScrollLeft(view, data);
                break;
            case "scroll-into-view":
                applyScrollIntoView(view, data);
                break;
            case "scroll-with-animation":
                applyScrollWithAnimation(view, data);
                break;
            case "scroll-x":
            case "scrollX":
                applyScrollX(view, data);
                break;
            case "show-scrollbar":
                applyShowScrollbar(view, data);
                break;
            case "refresher-enabled":
                applyRefresherEnabled(view, data);
                break;
            case "refresher-threshold":
                applyRefresherThreshold(view, data);
                break;
            case "refresher-background":
                applyRefresherBackground(view, data);
                break;
            case "refresher-triggered":
                applyRefresherTriggered(view, data);
                break;
            case "bounces":
                applyBounces(view, data);
                break;
            case "upperThreshold":
            case "upper-threshold":
                applyUpperThreshold(view, data);
                break;
            case "lowerThreshold":
            case "lower-threshold":
                applyLowerThreshold(view, data);
                break;
            case "cellTypeKey":
            case "cell-type-key":
                applyCellTypeKey(view, data);
                break;
        }
    }
}
