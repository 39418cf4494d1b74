/*
 * A pull-to-refresh layout that wraps one scroller, vertical or horizontal, and a single content
 * container that is moved into each new scroller when the direction changes. addView, removeView
 * and removeViewAt are overridden so that page children go into the container and refresher views
 * become pull headers. Internal scroller swaps therefore go through super. Pull distances at
 * either edge are reported as scroll events to the ScrollEventEmitter, and refresh, pull, restore
 * and abort are forwarded to the ScrollRefresher. Pending scroll targets are applied once, after
 * the view is attached.
 */
package com.dorrobex.a.h.a.w.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.bridge.adapter.Activatable;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.core.view.widget.refresh.DefaultRefresherView;
import com.dorrobex.core.view.widget.refresh.RefreshLayout;
import com.dorrobex.core.view.widget.refresh.RefresherView;

/**
 * Refresh layout that wraps a swappable scroller, which in turn holds one content container that
 * survives the swaps.
 */
public class RefreshScrollView extends RefreshLayout implements Activatable {
    /**
     * Created once and re-parented into every new scroller, so its children survive direction
     * changes.
     */
    private ScrollContentView scrollContainer;
    /**
     * Set during construction and replaced only by the two attach methods, so it is never null
     * once construction has finished.
     */
    private ScrollDelegate scrollDelegate;
    private ScrollRefresher listener;
    private ScrollViewManager host;
    /**
     * May be null, so every fire call and threshold push below checks it first.
     */
    private ScrollEventEmitter scrollCallback;
    /**
     * The 50 dp edge thresholds are kept here so they can be re-applied whenever a callback is
     * set.
     */
    private int upperThreshold = ScreenUtil.dpToPxRounded(50);
    private int lowerThreshold = ScreenUtil.dpToPxRounded(50);
    /**
     * Holds scroll targets set before attachment until scrollToPending consumes them.
     */
    private PendingScroll pendingScroll;
    /**
     * Also passed to the scroller as its over-scroll permission, and used as the animation flag
     * for pending ID scrolls.
     */
    private boolean scrollWithAnimation = false;

    /**
     * host must be assigned before initContainer runs, because attachRefresher reads the host's
     * offsets.
     */
    public RefreshScrollView(ScrollViewManager manager) {
        super(manager.getPageContext());
        host = manager;
        initContainer(host.getPageContext());
    }

    /**
     * The container and the pending-scroll state must exist before attachRefresher, since it moves
     * the container into the new scroller.
     */
    private void initContainer(ModuleContext context) {
        scrollContainer = new ScrollContentView(context);
        BaseCanvasView.getStyleData(scrollContainer).setFlexDirection(2);
        BaseCanvasView.getStyleData(scrollContainer).setFlexShrink(0f);

        pendingScroll = new PendingScroll();
        attachRefresher();
    }

    /**
     * Builds the vertical scroller. The scroll-bar setting is carried over from the old scroller,
     * and the old one is removed through super because removeView is overridden to act on the
     * content.
     */
    private void attachRefresher() {
        // The first scroller starts with scroll bars on; later scrollers inherit the setting from
        // the previous one.
        boolean scrollBarEnabled = true;
        if (scrollDelegate != null) {
            scrollBarEnabled = scrollDelegate.isScrollBarEnabled();
            // Removed through super because this class's removeView acts on the content container.
            super.removeView((View) scrollDelegate);
        }

        scrollDelegate = new VerticalScroller(getContext());
        scrollDelegate.setScrollBarEnabled(scrollBarEnabled);
        // On the first build scrollCallback is still null; setScrollCallback installs the real
        // listener later.
        scrollDelegate.setScrollListener(scrollCallback);
        // The container must be taken out of the old scroller before it is given to the new one.
        ScrollContentView content = detachContainer();
        BaseCanvasView.getStyleData(content).setJustifyContent(2);
        scrollDelegate.setContentView(content);
        // The page offsets are re-applied each time the scroller is replaced.
        setScrollerOverScrollMode(host.getOffsetX());
        setScrollOffset(host.getOffsetY());
        // Added through super with MATCH_PARENT in both directions; the addView override in this
        // class would route it into the content instead.
        super.addView((View) scrollDelegate, -1, -1);
    }
    /**
     * Horizontal counterpart of attachRefresher, with start alignment on both axes.
     */
    private void attachScroller() {
        boolean scrollBarEnabled = true;
        if (scrollDelegate != null) {
            scrollBarEnabled = scrollDelegate.isScrollBarEnabled();
            super.removeView((View) scrollDelegate);
        }
        scrollDelegate = new HorizontalScroller(getContext());
        scrollDelegate.setScrollBarEnabled(scrollBarEnabled);
        scrollDelegate.setScrollListener(scrollCallback);

        ScrollContentView content = detachContainer();
        BaseCanvasView.getStyleData(content).setJustifyContent(0);
        BaseCanvasView.getStyleData(content).setAlignItems(0);

        scrollDelegate.setContentView(content);
        setScrollerOverScrollMode(host.getOffsetX());
        setScrollOffset(host.getOffsetY());
        super.addView((View) scrollDelegate, -1, -1);
    }

    /**
     * Any refresher child turns pulling on; type 0 is the default refresher, every other type is
     * custom.
     */
    private void addChildComponent(RefresherView component) {
        setPullEnabled(true);

        if (component.getRefresherType() == 0) {
            // Type 0 is cast to DefaultRefresherView, so a type-0 component of any other class
            // throws ClassCastException.
            setDefaultRefresher((DefaultRefresherView) component);
        } else {
            setCustomRefresher(component);
        }
    }

    /**
     * This and onAbort do nothing when no ScrollRefresher has been set.
     */
    @Override
    protected void onRestore() {
        if (listener != null) listener.emitRestore();
    }

    @Override
    protected void onAbort() {
        if (listener != null) listener.onDetach();
    }

    /**
     * Takes the shared container out of its current parent, if it has one, so it can be added
     * again.
     */
    private ScrollContentView detachContainer() {
        ViewGroup parent = (ViewGroup) scrollContainer.getParent();
        if (parent != null) {
            parent.removeView(scrollContainer);
        }
        return scrollContainer;
    }

    public ScrollEventEmitter getScrollCallback() {
        return scrollCallback;
    }

    /**
     * The value is stored so that a callback set later also receives it; it is forwarded now only
     * if a callback already exists.
     */
    public void setUpperThreshold(int threshold) {
        upperThreshold = threshold;
        if (scrollCallback != null) scrollCallback.setUpperThreshold(threshold);

    }

    public final void smoothScrollTo(int p1, int p2) {
        scrollDelegate.scrollSmoothly(p1, p2);
    }

    public void setRefresher(ScrollRefresher listener) {
        this.listener = listener;
    }

    /**
     * setScrollOffset runs during construction, so scrollDelegate is never null here; a null
     * callback is forwarded as is.
     */
    public void setScrollCallback(ScrollEventEmitter callback) {
        scrollCallback = callback;
        scrollDelegate.setScrollListener(callback);
        if (scrollCallback != null) {
            scrollCallback.setUpperThreshold(upperThreshold);
            scrollCallback.setLowerThreshold(lowerThreshold);
        }
    }

    /**
     * Only scrollToPending reads this, and it runs from onAttachedToWindow. An ID set while
     * already attached therefore waits for the next attach.
     */
    public void setPendingScrollId(String scrollId) {
        pendingScroll.setPendingId(scrollId);
    }

    public void setSmoothScrollingEnabled(boolean value) {
        scrollDelegate.setSmoothScrollingEnabled(value);
    }

    /**
     * Refresher views become pull headers; every other view goes into the scroll content.
     */
    public void addView(View p1, int p2) {
        if (p1 instanceof RefresherView) {
            addChildComponent((RefresherView) p1);
        } else {
            scrollContainer.addView(p1, p2);
        }
    }

    public ScrollRefresher getRefreshListener() {
        return listener;
    }
    public void setLowerThreshold(int threshold) {
        lowerThreshold = threshold;
        if (scrollCallback != null) scrollCallback.setLowerThreshold(threshold);

    }

    public final void scrollToPosition(int p1, int p2) {
        scrollDelegate.scrollTo(p1, p2);
    }

    /**
     * The flag is stored and also passed to the scroller's setOverScrollAllowed, so both always
     * change together.
     */
    public void setScrollWithAnimation(boolean scrollWithAnimation) {
        this.scrollWithAnimation = scrollWithAnimation;
        scrollDelegate.setOverScrollAllowed(scrollWithAnimation);
    }

    public int getContentHeight() {
        return scrollDelegate.getContentEnd();
    }

    public int getScrollOffset() {
        return scrollDelegate.getScrollOffset();
    }

    /**
     * Passes the value to the scroller's setEdgeColor. Both attach methods call this with
     * host.getOffsetY() on every rebuild.
     */
    public  void setScrollOffset(int offset) {
        scrollDelegate.setEdgeColor(offset);
    }

    public void setTouchEnabled(boolean enabled) {
        scrollDelegate.setTouchEnabled(enabled);
    }

    /**
     * Returns the width in horizontal mode and the height otherwise, meaning the size along the
     * scroll axis.
     */
    public int getViewportSize() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    public void setScrollerOverScrollMode(int mode) {
        scrollDelegate.setOverScrollMode(mode);
    }

    /**
     * The pull distance p1 is reported as the position on the active axis, with 0 on the other;
     * for example, a horizontal pull of 30 fires (30, 0).
     */
    @Override
    protected void onPullOffsetAtStart(int p1, int p2) {
        if (scrollCallback != null) {
            if (isHorizontal()) {
                scrollCallback.fireScroll(p1, 0);
            } else {
                scrollCallback.fireScroll(0, p1);
            }
        }
    }

    /**
     * Refresh is enabled through the refresh layout itself; the ScrollRefresher flag is not set
     * here.
     */
    public void setRefresherRefreshEnabled(boolean enabled) {
        setRefresherEnabled(enabled);
    }

    /**
     * In horizontal mode this returns the view height, not a content width.
     */
    public int getContentSize() {
        return isHorizontal() ? getHeight() : getContentHeight();
    }

    /**
     * Direction 0 means horizontal; every other value rebuilds the vertical scroller.
     */
    @Override
    public void onScrollDirectionChanged(int direction) {
        if (direction == 0) {
            attachScroller();
        } else {
            attachRefresher();
        }
    }

    @Override
    protected void onPullOffsetAtEnd(int p1, int p2) {
        if (scrollCallback != null) {
            if (isHorizontal()) {
                // At the end, the pull distance is added to the current offset so the reported
                // position runs past the content.
                scrollCallback.fireScroll(scrollDelegate.getScrollOffset() + p1, 0);
            } else {
                // Worked example: with a scroll offset of 800 and a pull of 40, this fires (0,
                // 840).
                scrollCallback.fireScroll(0, scrollDelegate.getScrollOffset() + p1);
            }
        }
    }

    /**
     * Forwards to the refresh layout's setRefresherTriggered.
     */
    public void setRefresherRestoreEnabled(boolean enabled) {
        setRefresherTriggered(enabled);
    }

    /**
     * Returns the content height in horizontal mode and the view width otherwise.
     */
    public int getViewportOffset() {
        return isHorizontal() ? getContentHeight() : getWidth();
    }

    /**
     * The value is passed to the scroller's scrollToEdge; activate calls this with 33.
     */
    public void setEdgeOffset(int dpToPx) {
        scrollDelegate.scrollToEdge(dpToPx);
    }

    public void setScrollBarEnabled(boolean enabled) {
        scrollDelegate.setScrollBarEnabled(enabled);
    }

    public void setRefresherThreshold(int threshold) {
        setPullThreshold(threshold);
    }

    /**
     * Ignored in horizontal mode, so bounce only toggles pulling for the vertical scroller.
     */
    public void setBouncesEnabled(boolean enabled) {
        if (isHorizontal() == false)    setPullEnabled(enabled);
    }

    public boolean isScrollWithAnimation() {
        return scrollWithAnimation;
    }

    public void setRefresherBackgroundColor(int color) {
        setRefresherBackground(color);
    }

    /**
     * Scrolls back to the top when back-to-top is on and the scroller exists.
     */
    @Override
    public boolean activate() {
        // scrollDelegate is set in the constructor, so in practice the result depends only on
        // isBackToTopEnabled.
        if (scrollDelegate != null && isBackToTopEnabled()) {
            // 33 == View.FOCUS_UP
            setEdgeOffset(33);
            return true;
        } else {
            return false;
        }
    }

    public void setPendingPosition(int pendingPosition) {
        pendingScroll.setPendingPosition(pendingPosition);
    }

    public void setPendingOffset(int pendingOffset) {
        pendingScroll.setPendingOffset(pendingOffset);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollToPending();
    }

    /**
     * Posted so that the scroll runs after the first layout. Each request is cleared once used, so
     * it runs only once. The order is ID, then vertical, then horizontal.
     */
    private void scrollToPending() {
        // With nothing pending, nothing is posted.
        if (pendingScroll.isEmpty()) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (pendingScroll.hasId()) {
                    host.scrollToChild(RefreshScrollView.this, pendingScroll.pendingId, isScrollWithAnimation());
                    pendingScroll.setPendingId(null);
                }

                if (pendingScroll.hasPosition()) {
                    ScrollViewManager.scrollVertical(RefreshScrollView.this, pendingScroll.pendingPosition);
                    // Cleared by writing Integer.MAX_VALUE, the value this code uses to reset a
                    // position or offset request.
                    pendingScroll.setPendingPosition(Integer.MAX_VALUE);
                }

                if (pendingScroll.hasOffset()) {
                    ScrollViewManager.scrollHorizontal(RefreshScrollView.this, pendingScroll.pendingOffset);
                    pendingScroll.setPendingOffset(Integer.MAX_VALUE);
                }
            }
        });
    }

    /**
     * Acts on the content container only. The scroller itself can only be removed through
     * super.removeView, as the attach methods do.
     */
    @Override
    public void removeView(View view) {
        scrollContainer.removeView(view);
    }



    @Override
    public void removeViewAt(int index) {
        scrollContainer.removeViewAt(index);
    }

    @Override
    public void requestLayout() {
        // Assumes any parent is a BaseCanvasView; the parent's cached child layout is invalidated
        // before layout is requested.
        if (getParent() != null) ((BaseCanvasView) getParent()).requestChildLayout(this);
        super.requestLayout();
    }

    @Override
    public String toString() {
        // A fixed label; it carries no state.
        return "[scroll-view]";
    }

    @Override
    protected boolean isAtStart() {
        // Counts as at the start only when the offset is exactly 0.
        return scrollDelegate.getScrollOffset() == 0;
    }

    /**
     * isAtStart and isAtEnd drive the refresh layout's edge pulls from the scroller's current
     * position.
     */
    @Override
    protected boolean isAtEnd() {
        // Direction 1 checks whether further scrolling is possible toward the end.
        return !scrollDelegate.canScrollFurther(1);
    }

    @Override
    protected void onRefresh() {
        // onRefresh and onPulling are dropped when no ScrollRefresher has been set.
        if (listener != null) listener.emitRefresh();
    }

    @Override
    protected void onPulling() {
        if (listener != null) listener.onAttach();
    }
}
