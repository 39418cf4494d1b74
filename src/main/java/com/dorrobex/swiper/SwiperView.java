/*
 * ViewPager behind the swiper. It forwards item edits, listeners and page selection to its
 * SwiperAdapter, and runs auto-play through an AutoPlayHandler created on first use. Touch down
 * pauses auto-play, and touch up or cancel resumes it if it is still on. setAdapterInstance has to
 * be called before any method that reaches the adapter.
 */
package com.dorrobex.swiper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.list.cell.ListItemClickListener;
import com.dorrobex.core.component.widget.swiper.base.AutoPlayTarget;
import com.dorrobex.looppager.SwipeLockViewPager;

import java.util.List;

class SwiperView extends SwipeLockViewPager implements AutoPlayTarget {
    /**
     * Kept so that a handler created later picks up an interval set before auto-play was first
     * enabled.
     */
    private int autoPlayInterval;
    private AutoPlayHandler adapterHolder;
    private SwiperAdapter adapter;

    public SwiperView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }


    private void stopAutoPlayOnTouch() {
        if (adapterHolder != null) {
            adapterHolder.stop();
        }
    }

    private void resumeAutoPlayOnTouch() {
        if (adapterHolder != null) {
            adapterHolder.restartIfRunning();
        }
    }

    private void ensureAutoPlay() {
        if (adapterHolder == null) {
            AutoPlayHandler ah = new AutoPlayHandler(this);
            adapterHolder = ah;
            // A value of zero or less keeps the handler's 5000 ms default.
            if (autoPlayInterval > 0) {
                ah.setInterval(autoPlayInterval);
            }
        }
    }

    @Override
    public int getRealCount() {
        // Counts holders, not the pages the pager may show when looping.
        return adapter.getPageCount();
    }

    public final void setAutoPlayInterval(int interval) {
        autoPlayInterval = interval;
        if (adapterHolder != null) {
            adapterHolder.setInterval(interval);
        }
    }

    public final void removeItemRange(int index, int length) {
        adapter.removeItems(index, length);
    }

    public final void insertItemList(int index, List collection) {
        adapter.insertItems(index, collection);
    }

    public final void setCurrentItemWithIndex(int index, boolean smoothScrolling) {
        // Recording the index first keeps the resulting page selection from raising a change
        // event.
        adapter.setCurrentPosition(index);
        setCurrentItem(index, smoothScrolling);
    }

    public final void removeItemView(View view) {
        adapter.removeView(view);
    }

    public final void setItemListener(ListItemClickListener l) {
        adapter.setOnItemClickListener(l);
    }

    public final void setAdapterInstance(SwiperAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public final void addItemView(SwiperItemView child) {
        adapter.addView(child);
    }

    public final void setItemList(List collection) {
        adapter.setItems(collection);
    }

    public final void setAutoPlay(boolean autoPlay) {
        // Turning auto-play off before it was ever on creates no handler and does nothing.
        if (autoPlay) {
            ensureAutoPlay();
        }
        if (adapterHolder != null) {
            adapterHolder.setRunning(autoPlay);
        }
    }

    @Override
    public void advance() {
        goToNextPage();
    }

    public final void setLooping(boolean looping) {
        setLoopEnabled(looping);
    }

    /**
     * Leaves the running flag set, so the next touch release restarts the cycle.
     */
    public void stopAutoPlay() {
        if (adapterHolder != null) {
            adapterHolder.stop();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlayOnTouch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resumeAutoPlayOnTouch();
                break;
        }
        // The event is always passed on, so touch paging works as usual while auto-play pauses.
        return super.dispatchTouchEvent(ev);
    }
}
