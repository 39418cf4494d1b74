/*
 * Wraps a RecyclerView in a pull-to-refresh layout and routes children added to it by kind:
 * CellView children become cell templates, header and footer views go into the CellAdapter's
 * slots, refresher views configure pulling, and everything else is added as an ordinary child.
 * init builds the recycler, layout manager, scroll listener and a TemplateCellAdapter bound to
 * this view. Item edits are forwarded to the adapter, which calls back into this class for
 * template lookup, cell creation, view lookup and scrolling. Pull offsets and refresh events are
 * relayed to the ListScrollListener totals and to the ScrollRefresher callback.
 */
package com.dorrobex.list.cell;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrobex.bridge.adapter.Activatable;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.a.w.scroll.ScrollRefresher;
import com.dorrobex.core.view.widget.cell.CellView;
import com.dorrobex.core.view.widget.refresh.DefaultRefresherView;
import com.dorrobex.core.view.widget.refresh.RefreshLayout;
import com.dorrobex.core.view.widget.refresh.RefresherView;
import com.dorrobex.page.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List view that hosts a recycler with its adapter, header and footer views,
 * cell templates and scroll callbacks.
 */
public class CellListView extends RefreshLayout implements Activatable {
    private CellRecyclerView          recycler;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Default gap in pixels that scrollTo uses when positioning an item near an edge.
     */
    final static int                  SPACING = ScreenUtil.dpToPx(5);
    private ListScrollListener scrollListener;
    private String             templateName;
    private ScrollRefresher    callback;
    /**
     * Template cells collected from addView; they are never attached to the hierarchy, only copied
     * by createCell.
     */
    private List<CellView>     cells = new ArrayList<>();
    private boolean            locked = false;

    public CellListView(ModuleContext context) {
        super(context);
        init(context);
    }

    /**
     * Falls back to the view's own height when the recycler reports no scroll range, such as when
     * it is empty.
     */
    private final int getVerticalRange() {
        int range = recycler.computeVerticalScrollRange();
        return range <= 0 ? getHeight() : range;
    }

    private final int getHorizontalRange() {
        int range = recycler.computeHorizontalScrollRange();
        return range <= 0 ? getWidth() : range;
    }

    private CellView findCell(int viewType) {
        if (cells.isEmpty()) return null;
        // The default type, or a single template, always resolves to the first template; otherwise
        // the first template matching the type wins, with the first template as the last resort.
        if (CellAdapter.CELL_TYPE == viewType || 1 == cells.size()) {
            return cells.get(0);
        }

        for (CellView cell : cells) {
            if (cell.matchesType(viewType)) {
                return cell;
            }
        }
        return cells.get(0);
    }

    private void addCell(CellView view) {
        cells.add(view);
    }

    private void addFooter(FooterView footerView, int position) {
        getCellAdapter().addFooter(footerView, position);
    }

    private void addHeader(HeaderView view, int position) {
        getCellAdapter().addHeader(view, position);
    }

    private void attachItem(final RefresherView item) {
        setAutoScroll(true);
        // Refresher type 0 is handled as the default refresher and cast to DefaultRefresherView;
        // every other type is installed as custom.
        if (item.getRefresherType() == 0) {
            setDefaultRefresher((DefaultRefresherView) item);
        } else {
            setCustomRefresher(item);
        }
    }

    @Override
    protected void onRefresh() {
        if (callback != null) {
            callback.emitRefresh();
        }
    }

    @Override
    protected void onRestore() {
        if (callback != null) {
            callback.emitRestore();
        }
    }

    public float estimatedItemSize() {
        return -2.1474836E09F;
    }

    protected void scrollToOffset(int position, int offset) {
        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
    }

    /**
     * Gravity 0 delegates to smooth scrolling to the position; the other gravities fill in a
     * default offset when the caller passed a negative one, and then jump with
     * scrollToPositionWithOffset.
     */
    public final void scrollTo(int position, int gravity, int offset, boolean animated) {
        if (gravity == 0) {
            scrollToPosition(position, true);
            return;
        }
        switch (gravity) {
            case 17:
                if (offset < 0) {
                    // Example: a 1000 px tall list defaults to an offset of 500.
                    offset = getHeight() / 2;
                }
                resetLayoutListener();
                break;
            case 48:
                if (offset < 0) {
                    offset = SPACING;
                }
                break;
            case 80:
                if (offset < 0) {
                    // With a 1000 px list and a 100 px child the offset becomes 900 - SPACING; an
                    // unlaid child is assumed to be SPACING * 8 tall.
                    View child = layoutManager.findViewByPosition(position);
                    int size = child != null ? child.getHeight() : SPACING * 8;
                    offset = getHeight() - size - SPACING;
                }
                setDefaultDecoration();
                break;
            default:
                break;
        }
        // A non-positive offset is passed as Integer.MIN_VALUE.
        scrollToOffset(position, offset <= 0 ? Integer.MIN_VALUE : offset);
    }

    public final void scrollToItem(int position, int gravity, boolean animated) {
        // Converts an item index to an adapter position; example: with 2 headers, item 3 is
        // position 5.
        int targetIndex = getCellAdapter().headerCount() + position;
        scrollTo(targetIndex, gravity, Integer.MIN_VALUE, animated);
    }

    public final void updateItem(int index, Object item) {
        getCellAdapter().updateItem(index, item);
    }

    public final void insertItems(int position, List items) {
        getCellAdapter().insertItems(position, items);
    }

    public void scrollToPosition(int position, boolean animated) {
        if (animated) {
            recycler.smoothScrollToPosition(position);
        } else {
            recycler.scrollToPosition(position);
        }
    }

    protected void init(ModuleContext context) {
        this.setEnabled(false);
        // The recycler fills this layout in both directions.
        this.recycler = new CellRecyclerView(this.getContext());
        RefreshLayout.LayoutParams params = new RefreshLayout.LayoutParams(-1, -1);
        this.recycler.setLayoutParams(params);
        this.addView(this.recycler);
        this.setOverScroll(this.getModuleContext().getOverScrollMode());
        this.setScrollOffset(this.getModuleContext().getEdgeEffectColor());
        this.addItemDecoration(new LoadingView(this.getContext()));
        // The scroll listener reads the layout manager, so the manager is set first.
        this.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.setScrollListener(new ListScrollListener(this.getModuleContext(), this));
        // The adapter is installed last and receives this view as its owner, so its callbacks see
        // the finished recycler and layout manager.
        this.setAdapter(new TemplateCellAdapter(context, this));
        this.setDefaultDecoration();
    }

    public final void setAdapter(CellAdapter adapter) {
        this.getRecyclerView().setAdapter(adapter);
    }

    public void setScrollListener(ListScrollListener listener) {
        // The previous listener is detached first so the recycler never reports to two listeners.
        if (this.scrollListener != null) {
            this.recycler.removeOnScrollListener(this.scrollListener);
        }

        this.scrollListener = listener;
        if (this.scrollListener != null) {
            this.recycler.addOnScrollListener(this.scrollListener);
        }
    }

    public void setListener(ListItemClickListener listener) {
        this.getCellAdapter().setListener(listener);
    }

    public void setCallback(ScrollRefresher callback) {
        this.callback = callback;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        this.recycler.addItemDecoration(decoration);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        this.layoutManager = manager;
        this.recycler.setLayoutManager(this.layoutManager);
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public final void setItems(List items) {
        getCellAdapter().setItems(items);
        if (this.scrollListener != null) {
            this.scrollListener.reset();
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void addView(View child, int index) {
        // Routing is by type in this order, so a view of several kinds is handled by the first
        // match; for headers and footers the index is used as the slot position.
        if (child instanceof CellView) {
            addCell((CellView) child);
        } else if (child instanceof HeaderView) {
            addHeader((HeaderView)child, index);
        } else if (child instanceof FooterView) {
            addFooter((FooterView)child, index);
        } else if (child instanceof RefresherView) {
            attachItem((RefresherView)child);
        } else {
            super.addView(child, index);
        }
    }

    public final void refreshRange(int start, int count) {
        getCellAdapter().refreshItem(start, count);
    }

    public void scrollByOffset(int toX, int toY, boolean animated) {
        // Targets are absolute; the listener's running totals turn them into deltas. Example: a
        // total dy of 300 and toY 500 scroll by 200.
        int startX = scrollListener.getTotalDx();
        int startY = scrollListener.getTotalDy();
        int dx = toX - startX;
        int dy = toY - startY;
        if (animated) {
            recycler.smoothScrollBy(dx, dy);
        } else {
            recycler.scrollBy(dx, dy);
        }
    }

    public final void removeItems(List<Integer> indices) {
        getCellAdapter().removeItems(indices);
    }

    public void setListNestedScrolling(boolean enabled) {
        recycler.setTouchEnabled(enabled);
    }

    protected int[] getFirstVisible() {
        // A linear layout has a single span, so the result always holds one index.
        int[] indices = new int[1];
        indices[0] = ((LinearLayoutManager)this.layoutManager).findFirstVisibleItemPosition();
        return indices;
    }

    public final void refreshItems(int start, int count) {
        getCellAdapter().refreshItem(start, count);
    }

    public void setScrollBarVisible(boolean visible) {
        this.recycler.setVerticalScrollBarEnabled(visible);
    }

    protected int[] getLastVisible() {
        int[] indices = new int[1];
        indices[0] = ((LinearLayoutManager)this.layoutManager).findLastVisibleItemPosition();
        return indices;
    }

    @Override
    protected void onPullOffsetAtStart(int offset, int delta) {
        // Pull distance at the start edge is added to the listener's totals along the scroll axis
        // only.
        if (this.scrollListener!=null && this.isHorizontal()) {
            this.scrollListener.accumulateScroll(delta, 0);
        } else if (this.scrollListener!=null) {
            this.scrollListener.accumulateScroll(0, delta);
        }

    }

    public void setAutoScroll(boolean autoScroll) {
        this.setPullEnabled(autoScroll);
    }

    protected boolean shouldFillViewport() {
        return false;
    }

    protected int getSpanCount() {
        return 1;
    }

    @Override
    public void onScrollDirectionChanged(int direction) {
        ((LinearLayoutManager) this.layoutManager).setOrientation(direction == 0 ? 0 : 1);
    }

    @Override
    protected void onPullOffsetAtEnd(int offset, int delta) {
        // Same accounting as onPullOffsetAtStart, for the end edge.
        if (this.scrollListener!=null && this.isHorizontal()) {
            this.scrollListener.accumulateScroll(delta, 0);
        } else if (this.scrollListener!=null) {
            this.scrollListener.accumulateScroll(0, delta);
        }

    }

    public void setAnimationEnabled(boolean enabled) {
        this.setRefresherEnabled(enabled);
    }

    public void setPrefetchCount(int count) {
        this.setPullThreshold(count);
    }

    public void setPullEnabled(boolean enabled) {
        this.setRefresherTriggered(enabled);
    }

    public boolean isLocked() {
        return this.locked;
    }

    public int getWrapSize() {
        return -2;
    }

    public void setMaxHeight(int maxHeight) {
        this.setRefresherBackground(maxHeight);
    }

    public void scrollToEnd(boolean animated) {
        // The count includes headers and footers, so the last adapter position may be a footer; an
        // empty adapter is left alone.
        int count = this.getItemCount();
        if (count <= 0) {
            return;
        }
        this.scrollToPosition(count - 1, animated);
    }

    public void setCacheSize(int count) {
    }

    public void scrollToStart(boolean animated) {
        this.scrollToPosition(0, animated);
    }

    @Override
    public boolean activate() {
        // Returns true only when it actually scrolled, letting the caller know the activation was
        // handled.
        if (this.recycler!=null && this.isBackToTopEnabled()) {
            this.scrollToStart(true);
            return true;
        } else {
            return false;
        }
    }

    public final CellAdapter getCellAdapter() {
        // Yields null when the installed adapter is not a CellAdapter.
        RecyclerView.Adapter adapter = this.getRecyclerView().getAdapter();
        if (!(adapter instanceof CellAdapter)) {
            return null;
        } else {
            return (CellAdapter) adapter;
        }
    }

    public void setSpacing(int spacing) {
    }

    public void setScrollOffset(int offset) {
        this.recycler.setEdgeColor(offset);
    }

    public final int[] getFirstVisibleIndices() {
        return this.getFirstVisible();
    }

    public void setOverScroll(int mode) {
        this.recycler.setOverScrollMode(mode);
    }

    public final int[] getLastVisibleIndices() {
        return this.getLastVisible();
    }

    public int getContentHeight() {
        // The scroll-axis extent comes from the recycler's range and the cross axis from this
        // view's size.
        return this.isHorizontal()?this.getHeight():this.getVerticalRange();
    }

    protected CellView createCell(int viewType) {
        // Each holder gets its own copy of the matched template, so templates are never placed in
        // the list themselves.
        CellView match = this.findCell(viewType);
        CellView cell = (CellView)(match!=null?match.copy():null);
        cell.setEstimatedSize(this.estimatedItemSize());
        return cell;
    }

    public int getContentWidth() {
        return this.isHorizontal() ? this.getHorizontalRange() : this.getWidth();
    }

    protected View findViewAtPosition(int index) {
        return this.layoutManager.findViewByPosition(index);
    }

    public RecyclerView getRecyclerView() {
        if (this.recycler == null) {
            throw new IllegalArgumentException("mRecyclerView");
        }
        return this.recycler;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        if (this.layoutManager == null) {
            throw new IllegalArgumentException("mLayoutManager");
        }
        return this.layoutManager;
    }

    void resetLayoutListener() {
        // Removing the item animator makes center-gravity scrolls jump without change animations.
        this.recycler.setItemAnimator(null);
    }

    void setDefaultDecoration() {
        this.recycler.setItemAnimator(ListAnimators.createDefault());
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public int getItemCount() {
        return this.recycler.getAdapter().getItemCount();
    }

    public ListScrollListener getScrollListener() {
        return this.scrollListener;
    }

    @Override
    public String toString() {
        return "[list-view]";
    }

    public ScrollRefresher getCallback() {
        return this.callback;
    }

    /**
     * Any CellView child makes the adapter use copied native cells instead of renderer-driven
     * templates.
     */
    protected boolean hasCellTemplates() {
        return this.cells.size() > 0;
    }

    @Override
    protected boolean isAtStart() {
        // Reports the start when the recycler cannot scroll further back along its orientation.
        return this.isHorizontal() ? !this.recycler.canScrollHorizontally(-1)
                : !this.recycler.canScrollVertically(-1);
    }

    @Override
    protected boolean isAtEnd() {
        // Mirrors isAtStart for the forward direction.
        return this.isHorizontal() ? !this.recycler.canScrollHorizontally(1)
                : !this.recycler.canScrollVertically(1);
    }

    @Override
    protected void onPulling() {
        if (this.callback != null) {
            this.callback.onAttach();
        }

    }

    @Override
    protected void onAbort() {
        if (this.callback != null) {
            this.callback.onDetach();
        }

    }
}
