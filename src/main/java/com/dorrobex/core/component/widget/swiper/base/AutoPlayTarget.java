package com.dorrobex.core.component.widget.swiper.base;

/**
 * A pager that autoplay moves on by one page at each tick.
 */
public interface AutoPlayTarget {
    /**
     * Called once per autoplay tick, and each call moves the pager on by exactly one page.
     */
    void advance();
}
