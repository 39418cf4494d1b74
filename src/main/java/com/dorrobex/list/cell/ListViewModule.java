/*
 * Backs the list-view element for scripts. Calls named in METHOD_NAMES arrive through invoke and
 * are routed by name to private handlers that read a JsonMap and drive the CellListView, while
 * attributes go to one shared ListViewPropertyHandler. Event subscriptions arrive through
 * onAttributeChanged: scroll and the two end events flip flags on one ListScrollListener made
 * lazily per list, the refresher events do the same on a lazily made ScrollRefresher, itemclick
 * installs or clears a ListItemEventListener, and other events go to the base class.
 */
package com.dorrobex.list.cell;

import android.view.Gravity;
import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.a.h.a.w.scroll.ScrollRefresher;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListViewModule extends BaseViewComponent {

    /**
     * The names offered to scripts through getDefaultValue; invokeMethod switches on the same
     * strings, so a new method needs an entry in both.
     */
    private static String[] METHOD_NAMES = {
            "load",
            "insert",
            "delete",
            "reveal",
            "update",
            "scrollTo"
    };

    private final ListViewPropertyHandler attrHandler;

    public ListViewModule(ModuleContext context) {
        super(context);
        attrHandler = new ListViewPropertyHandler(context);
    }

    @Override
    public View createView(JsonMap data) {
        return createListView(data);
    }

    @Override
    public Object getDefaultValue() {
        return ViewBuilder.buildCallbackObject(METHOD_NAMES);
    }

    /**
     * The single handler built in the constructor serves every list view.
     */
    public ClickListener<CellListView> getPropertyHandler(CellListView listCellView) {
        return attrHandler;
    }

    @Override
    public ClickListener getPropertyAccessor(Object view) {
        return getPropertyHandler((CellListView) view);
    }

    /**
     * Unknown method names do nothing, and every call returns null.
     */
    public Object invokeMethod(CellListView listCellView, String method, JsonMap data, CallbackHolder callback) {
        switch (method) {
            case "load":
                loadData(listCellView, data);
                break;
            case "insert":
                insertItems(listCellView, data);
                break;
            case "delete":
                deleteItems(listCellView, data);
                break;
            case "reveal":
                revealItem(listCellView, data);
                break;
            case "update":
                updateItem(listCellView, data);
                break;
            case "scrollTo":
                scrollTo(listCellView, data);
                break;
        }
        return null;
    }

    @Override
    public Object invoke(Object view, String method, JsonMap data, CallbackHolder callback) {
        return invokeMethod((CellListView) view, method, data, callback);
    }

    @Override
    public String getType() {
        return "list-view";
    }

    /**
     * add is true when a script subscribes and false when it unsubscribes; each branch turns its
     * feature on or off to match.
     */
    public void dispatchEvent(String uid, CellListView view, String event, boolean add) {
        switch (event) {
            case "scroll":
                setScrollReporting(view, add);
                break;
            case "itemclick":
                setItemClickListener(view, add);
                break;
            case "scrolltolower":
                setScrollToLowerListener(view, add);
                break;
            case "scrolltoupper":
                setScrollToUpperListener(view, add);
                break;
            case "refresherrefresh":
                setRefresherRefresh(view, add);
                break;
            case "refresherrestore":
                setRefresherRestoreFlag(view, add);
                break;
            default:
                super.handleEvent(uid, view, event, add);
                break;
        }
    }

    @Override
    public void onAttributeChanged(String uid, Object view, String event, boolean add) {
        dispatchEvent(uid, (CellListView) view, event, add);
    }

    /**
     * Disabling passes null to setListener; enabling builds a new listener each time.
     */
    private void setItemClickListener(CellListView view, boolean enable) {
        ListItemEventListener listener = null;
        if (enable) {
            listener = new ListItemEventListener(getPageContext(), view);
        }

        view.setListener(listener);
    }

    /**
     * Only the refresher's flag is toggled; the refresher itself stays attached to the list.
     */
    private void setRefresherRefresh(CellListView view, boolean enable) {
        ScrollRefresher controller = getRefresherController(view);
        controller.setRefresherEnabled(enable);
    }

    /**
     * With both index and item, one row is replaced; otherwise a count of rows from index is
     * refreshed, whether or not item is set.
     */
    private void updateItem(CellListView view, JsonMap data) {
        Integer index = data.getInteger("index");
        Object item = data.getObject("item");
        if (index != null && item != null) {
            view.updateItem(index, item);
        } else {
            // Without both index and count there is no range to refresh.
            Integer count = data.getInteger("count");
            if (index == null || count == null) return;

            view.refreshItems(index, count);
        }
    }

    /**
     * An explicit indexs list takes precedence; otherwise index and count give a run, so index 3
     * with count 2 removes rows 3 and 4, and a count of zero or less passes an empty list.
     */
    private void deleteItems(CellListView view, JsonMap data) {
        List<Integer> indices = data.getList("indexs", Integer.class);
        if (indices != null) {
            view.removeItems(indices);
        } else {
            Integer index = data.getInteger("index");
            Integer count = data.getInteger("count");
            if (index == null || count == null) return;

            List<Integer> range = new ArrayList<>();
            for (int i = 0; i < count; i++) range.add(index + i);
            view.removeItems(range);
        }
    }

    private void setScrollToUpperListener(CellListView view, boolean enable) {
        getScrollListener(view).setScrollToUpperEnabled(enable);
    }

    private void insertItems(CellListView view, JsonMap data) {
        // Without an index, Integer.MIN_VALUE is passed through to insertItems unchanged; a
        // missing data list makes the call do nothing.
        Integer index = data.getInteger("index", Integer.MIN_VALUE);

        List items = data.getList("data", null);
        if (items != null) {
            view.insertItems(index, items);
        }
    }

    /**
     * Passes the index to scrollTo with a zero offset, Integer.MIN_VALUE as position and the
     * index-first flag set.
     */
    private void revealItem(CellListView view, JsonMap data) {
        int index = data.getInteger("index");
        int position = Integer.MIN_VALUE;
        boolean indexFirst = true;

        view.scrollTo(index, 0, position, indexFirst);
    }

    /**
     * Turns a behavior name into the Gravity constant that scrollToItem receives as its offset;
     * null, default and any other name give 0.
     */
    private int addTouchHandler(String value) {
        if (value == null) return 0;

        switch (value) {
            case "top":
                return Gravity.TOP;
            case "bottom":
                return Gravity.BOTTOM;
            case "center":
                return Gravity.CENTER;
            case "default":
                return 0;
        }
        return 0;
    }

    private void setScrollReporting(CellListView list, boolean enable) {
        getScrollListener(list).setReportScroll(enable);
    }

    /**
     * A non-empty position wins, then index, then x and y; a position other than upper or lower
     * does nothing. Animation defaults to true, and x and y are dp values, 0 when absent,
     * converted to pixels.
     */
    private void scrollTo(CellListView view, JsonMap data) {
        String position = data.getString("position");
        boolean anim = data.getBoolean("animated", true);

        if (!StringUtils.isEmpty(position)) {
            switch (position) {
                case "upper":
                    view.scrollToStart(anim);
                    break;
                case "lower":
                    view.scrollToEnd(anim);
                    break;
            }
        } else {
            Integer index = data.getInteger("index");

            if (index != null) {
                String gravity = data.getString("behavior");
                int offset = addTouchHandler(gravity);

                view.scrollToItem(index, offset, anim);
            } else {
                int x = ScreenUtil.dpToPx(data.getFloat("x", 0.0f));
                int y = ScreenUtil.dpToPx(data.getFloat("y", 0.0f));

                view.scrollByOffset(x, y, anim);
            }
        }
    }

    private void setRefresherRestoreFlag(CellListView view, boolean enable) {
        getRefresherController(view).setRestoreEnabled(enable);
    }

    private void loadData(CellListView view, JsonMap data) {
        List items = data.getList("data", null);
        if (items == null) return;

        view.setItems(items);
    }

    /**
     * Made once per list and stored on it, so scroll, scrolltolower and scrolltoupper share one
     * listener and changing one flag keeps the others.
     */
    private ListScrollListener getScrollListener(CellListView view) {
        ListScrollListener listener = view.getScrollListener();
        if (listener == null) {
            listener = new ListScrollListener(getPageContext(), view);

            view.setScrollListener(listener);
        }
        return listener;
    }

    /**
     * Made once per list in the same way, shared by the refresherrefresh and refresherrestore
     * events.
     */
    private ScrollRefresher getRefresherController(CellListView view) {
        ScrollRefresher controller = view.getCallback();
        if (controller == null) {
            controller = new ScrollRefresher(getPageContext(), view);

            view.setCallback(controller);
        }

        return controller;
    }

    private void setScrollToLowerListener(CellListView view, boolean enable) {
        getScrollListener(view).setScrollToLowerEnabled(enable);
    }

    public CellListView createListView(JsonMap config) {
        return new CellListView(getPageContext());
    }
}
