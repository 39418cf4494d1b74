package com.uzmap.pkg.ui.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A pager of pages that tells its subclass which page is shown and can stop the user swiping.
 */
public abstract class BaseViewPager extends ViewPager {
    /**
     * Swiping is allowed until setScrollEnabled(false).
     */
    private boolean scrollEnabled = true;

    public BaseViewPager(Context context) {
        super(context);
        // Fires on every selection, whether by swipe or by setCurrentItem.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
    }

    protected abstract void onPageChanged(int position);

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /** Pages change without a transition animation. */
    public boolean isTransitionEnabled() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, both touch paths return false, so swipes reach the parent.
        // setCurrentItem still changes the page.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }
}
