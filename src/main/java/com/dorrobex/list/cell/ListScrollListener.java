/*
 * Watches a list's scrolling and reports it to the list's script object. Each onScrolled delta,
 * after the first is skipped, adds to running pixel totals; while scroll reporting is on, every
 * step sends a scroll event with those totals and the content size in dp. When scrolling comes to
 * rest at the last item or at the top, scrolltolower or scrolltoupper is sent if enabled, both
 * sharing one 200 ms throttle. The three setters turn these on and retry the script-object lookup.
 */
package com.dorrobex.list.cell;

import android.support.v7.widget.RecyclerView;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.a.h.events.EventDetail;

public class ListScrollListener extends RecyclerView.OnScrollListener {
    private ModuleContext moduleContext;
    private ModuleObject eventEmitter;
    private final CellListView listView;

    private final EventDetail params = new EventDetail();

    private boolean reportScroll;
    // The first onScrolled callback is ignored.
    private boolean skipFirstScroll = true;

    public ListScrollListener(ModuleContext moduleContext, CellListView listView) {
        this.moduleContext = moduleContext;
        this.listView = listView;
        // May be null here; the setters look it up again, and every send is skipped while it stays
        // null.
        eventEmitter = moduleContext.getViewTree().getInfoByObject(this.listView);
        layoutManager = this.listView.getLayoutManager();
    }

    private void fireScrollToLower() {
        if (!scrollToLowerEnabled || eventEmitter == null) {
            return;
        }

        if (isThrottleElapsed()) {
            eventEmitter.callIfSubscribed("scrolltolower", null);
        }
    }

    private long lastEventTime;

    /**
     * Every call stores the current time even when it returns false, so with calls at 1000, 1150
     * and 1300 ms the last two are both suppressed; a gap of exactly 200 ms also counts as not
     * elapsed.
     */
    private boolean isThrottleElapsed() {
        final long MIN_INTERVAL_MS = 200;

        long currentTime = System.currentTimeMillis();
        boolean elapsed = (currentTime - lastEventTime) > MIN_INTERVAL_MS;

        lastEventTime = currentTime;
        return elapsed;
    }

    private void fireScrollToUpper() {
        if (!scrollToUpperEnabled || eventEmitter == null) return;

        if (isThrottleElapsed()) {
            eventEmitter.callIfSubscribed("scrolltoupper", null);
        }
    }

    private void ensureEventEmitter() {
        if (eventEmitter == null) {
            eventEmitter = moduleContext.getViewTree().getInfoByObject(listView);
        }
    }

    /**
     * Clears only the totals; skipFirstScroll stays as it is.
     */
    public final void reset() {
        totalDx = 0;
        totalDy = 0;
    }

    /**
     * Totals stay in pixels; only the values put into the event are converted to dp.
     */
    public final void accumulateScroll(int dx, int dy) {
        totalDx += dx;
        totalDy += dy;

        if (reportScroll && eventEmitter != null) {
            int offX = totalDx;
            int offY = totalDy;

            offX = ScreenUtil.pxToDpRounded(offX);
            offY = ScreenUtil.pxToDpRounded(offY);

            params.putDetail("x", offX);
            params.putDetail("y", offY);
            params.putDetail("scrollLeft", offX);
            params.putDetail("scrollTop", offY);
            params.putDetail("deltaX", offX);
            params.putDetail("deltaY", offY);

            int scrollHeight = listView.getContentHeight();
            int scrollWidth = listView.getContentWidth();

            scrollHeight = ScreenUtil.pxToDpRounded(scrollHeight);
            scrollWidth = ScreenUtil.pxToDpRounded(scrollWidth);

            params.putDetail("scrollHeight", scrollHeight);
            params.putDetail("scrollWidth", scrollWidth);

            eventEmitter.callFunction("scroll", this.params);
        }
    }

    private boolean scrollToLowerEnabled;
    private boolean scrollToUpperEnabled;

    public final void setReportScroll(boolean enable) {
        reportScroll = enable;
        ensureEventEmitter();
    }

    public final void setScrollToLowerEnabled(boolean enable) {
        scrollToLowerEnabled = enable;
        ensureEventEmitter();
    }

    public final void setScrollToUpperEnabled(boolean enable) {
        scrollToUpperEnabled = enable;
        ensureEventEmitter();
    }

    private int totalDx;
    private int totalDy;

    public final int getTotalDx() {
        return totalDx;
    }
    public final int getTotalDy() {
        return totalDy;
    }

    private RecyclerView.LayoutManager layoutManager;

    private final boolean isLastItemVisible() {
        int[] indices = listView.getLastVisible();
        // The last adapter position is the item count minus one; a match in any of the returned
        // indices counts.
        int lastPosition = layoutManager.getItemCount();
        int lastList = lastPosition - 1;

        for (int index : indices) {
            if (index == lastList) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE. The end is checked first, so when the last item is
        // visible and the list is also at the top, only scrolltolower is considered.
        if (newState == 0) {
            if (isLastItemVisible()) {
                fireScrollToLower();
            } else if (!recyclerView.canScrollVertically(-1)) {
                fireScrollToUpper();
            }
        }
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (skipFirstScroll) {
            skipFirstScroll = false;
            return;
        }
        accumulateScroll(dx, dy);
    }
}
