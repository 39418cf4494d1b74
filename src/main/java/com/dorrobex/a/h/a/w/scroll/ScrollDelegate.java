package com.dorrobex.a.h.a.w.scroll;

/**
 * Common operations of the vertical and horizontal scroller, so RefreshScrollView can swap one for
 * the other.
 */
interface ScrollDelegate {
    void setEdgeColor(int color);

    void scrollSmoothly(int x, int y);

    void setScrollListener(ScrollEventEmitter scrollCallback);

    void setContentView(ScrollContentView content);

    void setTouchEnabled(boolean enabled);

    boolean isScrollBarEnabled();

    int getContentEnd();

    void scrollToEdge(int where);

    void setScrollBarEnabled(boolean enabled);

    int getScrollOffset();

    void setOverScrollAllowed(boolean scrollWithAnimation);

    boolean canScrollFurther(int direction);

    void scrollTo(int x, int y);

    void setOverScrollMode(int content);

    void setSmoothScrollingEnabled(boolean value);
}
