/*
 * Applies the scroll tag's attributes to a RefreshScrollView. applyOptions sends each key through
 * applyAttribute, whose switch picks one apply method per attribute, and each apply method reads
 * its value from the same JsonMap and calls one setter on the view. Hyphenated and camelCase
 * spellings share a case, and the apply method prefers the hyphenated key when both are present.
 * Scroll requests check attachment: while detached they are stored on the view, and once attached
 * they scroll at once, smoothly through a posted runnable when scroll-with-animation is on.
 * readProperty converts the scroll offset back to dp.
 */
package com.dorrobex.a.h.a.w.scroll;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.component.view.ViewComponent;
import com.evdavex.util.StringUtils;

/**
 * Maps the tag's attributes onto RefreshScrollView. Scroll positions given before attachment are
 * kept and applied when the view attaches.
 */
public class ScrollViewManager extends ViewComponent<RefreshScrollView> {

    public ScrollViewManager(ModuleContext context) {
        super(context);
    }

    /**
     * Vertical scroll to a pixel offset: smooth through a posted runnable when animation is on,
     * otherwise an immediate jump, with x fixed at 0 either way.
     */
    static void scrollVertical(final RefreshScrollView view, final int pendingOffset) {
        if (view.isScrollWithAnimation()) {
            smoothScroll(view, 0, pendingOffset);
        } else {
            view.scrollToPosition(0, pendingOffset);
        }
    }

    /**
     * Posting defers the smooth scroll to a later turn of the UI thread's queue instead of running
     * it during attribute handling.
     */
    static void smoothScroll(final RefreshScrollView view, final int x, final int y) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollTo(x, y);
            }
        });
    }

    /**
     * Horizontal counterpart of scrollVertical, with y fixed at 0.
     */
    static void scrollHorizontal(final RefreshScrollView view, final int pendingOffset) {
        if (view.isScrollWithAnimation()) {
            smoothScroll(view, pendingOffset, 0);
        } else {
            view.scrollToPosition(pendingOffset, 0);
        }
    }

    /**
     * Sets the edge offset in a posted runnable rather than right away.
     */
    static void setEdgeOffsetLater(final RefreshScrollView view, final int offset) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setEdgeOffset(offset);
            }
        });
    }


    private void applyScrollX(RefreshScrollView target, JsonMap props) {
        // If both spellings are present, scroll-x wins; the switch calls this once per spelling,
        // and both calls read the same key.
        Boolean scrollX = props.getBoolean(props.containsKey("scroll-x") ? "scroll-x" : "scrollX");
        if (scrollX == null) return;
        // Only true changes the orientation; false leaves whatever orientation was set before.
        if (scrollX) {
            target.setOrientation(0);
        }
    }
    private void applyScrollY(RefreshScrollView target, JsonMap props) {
        Boolean scrollY = props.getBoolean(props.containsKey("scroll-y") ? "scroll-y" : "scrollY");
        if (scrollY == null) return;
        // When scroll-x and scroll-y are both true, whichever key is applied later decides the
        // orientation.
        if (scrollY) {
            target.setOrientation(2);
        }
    }

    private void applyScrollXBar(RefreshScrollView target, JsonMap props) {
        Boolean scrollXBar = props.getBoolean("scrollXBar");
        if (scrollXBar != null) {
            target.setHorizontalScrollBarEnabled(scrollXBar);
        }
    }

    private void applyScrollYBar(RefreshScrollView target, JsonMap props) {
        Boolean scrollYBar = props.getBoolean("scrollYBar");
        if (scrollYBar != null) {
            target.setVerticalScrollBarEnabled(scrollYBar);
        }
    }

    /**
     * show-scrollbar goes to setScrollBarEnabled, separate from the per-axis setters above.
     */
    private void applyShowScrollbar(RefreshScrollView target, JsonMap props) {
        Boolean showScrollbar = props.getBoolean("show-scrollbar");
        if (showScrollbar != null) {
            target.setScrollBarEnabled(showScrollbar);
        }
    }

    private void applyBounces(RefreshScrollView target, JsonMap props) {
        // getBoolean is given true as its default.
        Boolean bounces = props.getBoolean("bounces", true);
        if (bounces != null) {
            target.setBouncesEnabled(bounces);
        }
    }

    private void applyScrollTop(RefreshScrollView target, JsonMap props) {
        Integer scrollTop = props.getInteger("scroll-top");
        if (scrollTop != null) {
            // Values arrive in dp and are converted to rounded pixels before scrolling or storing.
            int pendingOffset = ScreenUtil.dpToPxRounded(scrollTop);
            // A detached view stores the offset through setPendingPosition.
            if (!target.isAttachedToWindow()) {
                target.setPendingPosition(pendingOffset);
            } else {
                scrollVertical(target, pendingOffset);
            }
        }
    }

    private void applyScrollLeft(RefreshScrollView target, JsonMap props) {
        Integer scrollLeft = props.getInteger("scroll-left");
        if (scrollLeft != null) {
            final int pendingOffset = ScreenUtil.dpToPxRounded(scrollLeft);
            if (!target.isAttachedToWindow()) {
                // Stored through setPendingOffset rather than setPendingPosition, which scroll-top
                // uses.
                target.setPendingOffset(pendingOffset);
            } else {
                scrollHorizontal(target, pendingOffset);
            }
        }
    }

    private void applyScrollIntoView(RefreshScrollView target, JsonMap props) {
        String scrollIntoView = props.getString("scroll-into-view");
        // A missing or empty id is ignored.
        if (!StringUtils.isEmpty(scrollIntoView)) {
            if (!target.isAttachedToWindow()) {
                target.setPendingScrollId(scrollIntoView);
            } else {
                // Reads the animation flag at this moment, so a scroll-with-animation key handled
                // later in the same pass does not affect this scroll.
                scrollToChild(target, scrollIntoView, target.isScrollWithAnimation());
            }
        }

    }
    private void applyScrollWithAnimation(RefreshScrollView target, JsonMap props) {
        Boolean scrollWithAnimation = props.getBoolean("scroll-with-animation");
        if (scrollWithAnimation != null) {
            target.setScrollWithAnimation(scrollWithAnimation);
        }
    }

    private void applyScrollEnabled(RefreshScrollView target, JsonMap props) {
        Boolean scrollEnabled = props.getBoolean(props.containsKey("scroll-enabled") ? "scroll-enabled" : "scrollEnabled");
        if (scrollEnabled == null) return;
        if (scrollEnabled != null) {
            target.setTouchEnabled(scrollEnabled);
        }
    }

    private void applyEnableBackToTop(RefreshScrollView target, JsonMap props) {
        // enable-back-to-top is preferred, with scrollToTop as the other spelling.
        Boolean enableBackToTop = props.getBoolean(props.containsKey("enable-back-to-top") ? "enable-back-to-top" : "scrollToTop");
        if (enableBackToTop != null) {
            target.setBackToTopEnabled(enableBackToTop);
        }
    }

    private void applyRefresherEnabled(RefreshScrollView target, JsonMap props) {
        Boolean refresherEnabled = props.getBoolean("refresher-enabled");
        if (refresherEnabled != null) {
            target.setRefresherRefreshEnabled(refresherEnabled);
        }
    }
    private void applyRefresherThreshold(RefreshScrollView target, JsonMap props) {
        Integer refresherThreshold = props.getInteger("refresher-threshold");
        if (refresherThreshold != null) {
            // Converted from dp like scroll-top, unlike the upper and lower thresholds, which are
            // passed through as given.
            target.setRefresherThreshold(ScreenUtil.dpToPxRounded(refresherThreshold));
        }
    }

    private void applyRefresherBackground(RefreshScrollView target, JsonMap props) {
        String refresherBackground = props.getString("refresher-background");
        if (refresherBackground != null) {
            // ColorUtil.DEFAULT_BACKGROUND is given to parseColorOr as the fallback color.
            target.setRefresherBackgroundColor(ColorUtil.parseColorOr(refresherBackground, ColorUtil.DEFAULT_BACKGROUND));
        }
    }
    private void applyRefresherTriggered(RefreshScrollView target, JsonMap props) {
        Boolean refresherTriggered = props.getBoolean("refresher-triggered");
        if (refresherTriggered != null) {
            // refresher-triggered drives the view's refresher restore flag.
            target.setRefresherRestoreEnabled(refresherTriggered);
        }
    }
    private void applyUpperThreshold(RefreshScrollView target, JsonMap props) {
        // upper-threshold is preferred over upperThreshold, and the number is passed on
        // unconverted.
        Integer upperThreshold = props.getInteger(props.containsKey("upper-threshold") ? "upper-threshold" : "upperThreshold");
        if (upperThreshold != null) {
            target.setUpperThreshold(upperThreshold);
        }
    }
    private void applyLowerThreshold(RefreshScrollView target, JsonMap props) {
        Integer lowerThreshold = props.getInteger(props.containsKey("lower-threshold") ? "lower-threshold" : "lowerThreshold");
        if (lowerThreshold != null) {
            target.setLowerThreshold(lowerThreshold);
        }
    }


    @Override
    public Object readProperty(RefreshScrollView view, String property) {
        // offsetY is reported in dp, the reverse of the dp-to-pixel conversion used when
        // scrolling; other names go to the base class.
        if (property.equals("offsetY")) {
            return ScreenUtil.pxToDpRounded(view.getScrollOffset());
        }
        return super.readProperty(view, property);
    }

    @Override
    public void applyOptions(RefreshScrollView view, JsonMap props) {
        // Every key goes through applyAttribute in the map's iteration order; keys with no case
        // there have no effect here.
        for (String key : props.keys()) {
            applyAttribute(key, props, view);
        }
    }

    void scrollToChild(RefreshScrollView target, String scrollIntoView, boolean scrollWithAnimation) {
        // If no view is found for the id, nothing scrolls.
        final View view = findView(scrollIntoView);
        if (view != null) {
            // offset holds x and pendingOffset holds y.
            int pendingOffset;
            int offset;
            // Horizontal scrollers go to the child's left edge and vertical ones to its top;
            // getLeft and getTop are measured in the coordinates of the child's parent.
            if (target.isHorizontal()) {
                offset = view.getLeft();
                pendingOffset = 0;
            } else {
                offset = 0;
                pendingOffset = view.getTop();
            }
            if (scrollWithAnimation) {
                smoothScroll(target, offset, pendingOffset);
            } else {
                target.scrollToPosition(offset, pendingOffset);
            }
        }
    }

    /**
     * Maps each attribute name, in either spelling, to its apply method; that method rereads the
     * value from props rather than taking it from the key.
     */
    protected void applyAttribute(String property, JsonMap props, RefreshScrollView ret) {
        switch (property) {
            case "scroll-x":
            case "scrollX":
                applyScrollX(ret, props);
                break;


            case "scroll-y":
            case "scrollY":
                applyScrollY(ret, props);
                break;

            case "scrollXBar":
                applyScrollXBar(ret, props);
                break;
            case "scrollYBar":
                applyScrollYBar(ret, props);
                break;
            case "show-scrollbar":
                applyShowScrollbar(ret, props);
                break;
            case "bounces":
                applyBounces(ret, props);
                break;
            case "scroll-top":
                applyScrollTop(ret, props);
                break;
            case "scroll-left":
                applyScrollLeft(ret, props);
                break;
            case "scroll-into-view":
                applyScrollIntoView(ret, props);
                break;
            case "scroll-with-animation":
                applyScrollWithAnimation(ret, props);
                break;

            case "upper-threshold":
            case "upperThreshold":
                applyUpperThreshold(ret, props);
                break;
            case "lower-threshold":
            case "lowerThreshold":
                applyLowerThreshold(ret, props);
                break;
            case "scroll-enabled":
            case "scrollEnabled":
                applyScrollEnabled(ret, props);
                break;
            case "scrollToTop":
            case "enable-back-to-top":
                applyEnableBackToTop(ret, props);
                break;
            case "refresher-enabled":
                applyRefresherEnabled(ret, props);
                break;
            case "refresher-threshold":
                applyRefresherThreshold(ret, props);
                break;
            case "refresher-background":
                applyRefresherBackground(ret, props);
                break;
            case "refresher-triggered":
                applyRefresherTriggered(ret, props);
                break;
        }
    }

    /**
     * Returns getOverScrollMode() from the page context.
     */
    int getOffsetX() {
        return getPageContext().getOverScrollMode();
    }

    /**
     * Returns getEdgeEffectColor() from the page context.
     */
    int getOffsetY() {
        return getPageContext().getEdgeEffectColor();
    }
}
