/*
 * Wraps ViewPager so that callers and listeners see positions passed through the adapter's
 * getRealPosition whenever an IndicatorAdapter is set, and unchanged positions otherwise.
 * Listeners added through this class live in a local list. One internal listener, registered with
 * the superclass in the constructor, forwards every callback to them. setCurrentItem turns a
 * requested position into a superclass position with toVirtualPosition, and getCurrentItem maps
 * the superclass position back. Setting an IndicatorAdapter moves the data-set observer onto it,
 * so both the adapter swap and later data changes run resetLoopPosition.
 */
package com.dorrobex.looppager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends ViewPager{

    private IndicatorAdapter adapter;
    /**
     * Created on the first add; duplicates are kept, and null entries are skipped when forwarding.
     */
    private List<OnPageChangeListener> listeners;
    private boolean loopEnabled;
    /**
     * Zero until resetLoopPosition first repositions the pager; it then holds the page count,
     * which blocks further resets.
     */
    private int loopOffset = 0;

    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetLoopPosition();
        }
    };

    /**
     * The only listener ViewPager itself calls; it forwards each event to the local list, mapping
     * scroll and selection positions once per event.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listeners != null) {
                for (int i = 0, size = listeners.size(); i < size; i++) {
                    OnPageChangeListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onPageScrollStateChanged(state);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listeners != null) {
                int realPosition = getRealPosition(position);
                for (int i = 0, size = listeners.size(); i < size; i++) {
                    OnPageChangeListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (listeners != null) {
                int realPosition = getRealPosition(position);
                for (int i = 0, size = listeners.size(); i < size; i++) {
                    OnPageChangeListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onPageSelected(realPosition);
                    }
                }
            }
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes to the superclass because this class's override only fills the local list; field
        // initializers have already run at this point, so pageChangeListener is set.
        super.addOnPageChangeListener(pageChangeListener);
    }

    private boolean canLoop() {
        return false;
    }

    /**
     * Returns the position unchanged unless canLoop holds and the adapter has pages; otherwise it
     * offsets the current superclass item by the real-position difference taken modulo the page
     * count. With 5 pages, item 12 and real position 2, asking for 4 gives diff 2 and item 14, and
     * asking for 0 gives diff -2 and item 10.
     */
    private int toVirtualPosition(int position) {
        if (adapter == null || !canLoop()) {
            return position;
        }
        int pageCount = adapter.getPageCount();
        if (pageCount <= 0) {
            return position;
        }
        int middleValue = super.getCurrentItem();
        int diff = 0;
        int realPos = getRealPosition(middleValue);
        if (position > realPos) {
            diff = (position - realPos) % pageCount;
        } else {
            diff = -((realPos - position) % pageCount);
        }
        // Raise the offscreen limit when the jump goes beyond it
        int offsetLimit = super.getOffscreenPageLimit();
        int offset = Math.abs(diff);
        // A jump beyond the offscreen limit widens it to the page count, so ViewPager builds the
        // pages along the way.
        if (offset > offsetLimit && offsetLimit != pageCount) {
            setOffscreenPageLimit(pageCount);
        }
        return middleValue + diff;
    }

    /**
     * Runs only while loopOffset is zero and only for more than one page, jumping without
     * animation to the page-aligned item at or below the adapter's midpoint: a count of 1000 with
     * 3 pages gives 500 - 2 = 498.
     */
    private void resetLoopPosition() {
        if (adapter == null || !canLoop()) {
            return;
        }
        int pageCount = adapter.getPageCount();
        if (loopOffset == 0 && pageCount > 1) {
            int middleValue = adapter.getCount() / 2;
            int mod = middleValue % pageCount;
            int value = middleValue - mod;
            super.setCurrentItem(value, false);
            this.loopOffset = pageCount;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // page change listeners
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public final void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public final void clearOnPageChangeListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // public extended functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取真实的位置
     */
    public final int getRealPosition(int position) {
        return adapter != null ? adapter.getRealPosition(position) : position;
    }

    /**
     * The flag reaches the adapter only when it changes while an adapter is attached; setAdapter
     * does not apply it.
     */
    public final void setLoopEnabled(boolean enabled) {
        if (this.loopEnabled != enabled) {
            this.loopEnabled = enabled;
            if (adapter != null) {
                this.adapter.setLooping(this.loopEnabled);
            }
        }
    }

    public final boolean isLoopEnabled() {
        return loopEnabled;
    }

    /**
     * Works on raw superclass items and bypasses toVirtualPosition: with a count of 4, item 3
     * wraps to 0, and fewer than two items do nothing.
     */
    public final void goToNextPage() {
        final PagerAdapter adapter = getAdapter();
        final int pageCount = adapter.getCount();
        if (pageCount <= 1) {
            return;
        }
        int curItem = super.getCurrentItem() + 1;
        if (curItem >= pageCount) {
            curItem = 0;
        }
        super.setCurrentItem(curItem);
    }

    ///////////////////////////////////////////////////////////////////////////
    // override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof IndicatorAdapter) {
            if (this.adapter != null) {
                // Unregistering first keeps the previous adapter's changes from resetting this
                // pager.
                this.adapter.unregisterDataSetObserver(adapterObserver);
            }
            this.adapter = (IndicatorAdapter)adapter;
            if (this.adapter != null) {
                if (canLoop()) {
                    this.adapter.setLooping(canLoop());
                }
                this.adapter.registerDataSetObserver(adapterObserver);
            }
            // The superclass needs the adapter before resetLoopPosition positions the pager
            // through super.setCurrentItem.
            super.setAdapter(adapter);
            resetLoopPosition();
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public final int getCurrentItem() {
        return getRealPosition(super.getCurrentItem());
    }

    @Override
    public final void setCurrentItem(int item) {
        int virtualPosition = toVirtualPosition(item);
        super.setCurrentItem(virtualPosition);
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        int virtualPosition = toVirtualPosition(item);
        super.setCurrentItem(virtualPosition, smoothScroll);
    }
}
