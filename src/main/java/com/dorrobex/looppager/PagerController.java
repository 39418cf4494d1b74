/*
 * Contract for driving a pager from outside: counting real pages, refreshing data, registering
 * listeners, faking drags and selecting pages, mostly matching ViewPager's own methods.
 */
package com.dorrobex.looppager;

import android.support.v4.view.ViewPager;

public interface PagerController {

    /**
     * Implementations choose what counts as a real page instead of simply using the adapter count.
     */
    int getRealCount();

    /**
     * @see ViewPager#addOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    void addOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Asks the implementation to refresh its pages after the data changes.
     */
    void onDataSetChanged();

    /**
     * @see ViewPager#beginFakeDrag()
     */
    boolean beginFakeDrag();

    /**
     * @see ViewPager#endFakeDrag()
     */
    void endFakeDrag();

    /**
     * @see ViewPager#fakeDragBy(float)
     */
    void fakeDragBy(float xOffset);

    /**
     * @see ViewPager#isFakeDragging()
     */
    boolean isFakeDragging();

    /**
     * @see ViewPager#removeOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * @see ViewPager#setCurrentItem(int)
     */
    void setCurrentItem(int item);

}
