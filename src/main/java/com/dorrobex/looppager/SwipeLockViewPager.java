/*
 * Adds a swipe lock to the looping pager that, when on, turns horizontal paging into vertical
 * paging. While locked, swapAxes swaps and scales each touch event's x and y before ViewPager's
 * horizontal handling sees it and swaps them back afterwards, while ScrollTransformer draws the
 * pages sliding up and down. Alongside, the handle methods track the active pointer and decide
 * when the parent view may intercept touches. While unlocked, events go straight to the
 * superclass.
 */
package com.dorrobex.looppager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class SwipeLockViewPager extends LoopViewPager implements PagerController {

    private boolean swipeLocked;
    private float lastX, lastY, downX, downY;

    private int touchSlop;
    private int activePointerId = -1;

    /**
     * position is a page's offset from the centre in page widths; pages more than one away are
     * hidden, and nearer ones have ViewPager's horizontal shift cancelled and replaced by a
     * vertical one, e.g. position 0.5 on a 400x800 page gives translation -200 in x and 400 in y.
     */
    private static final class ScrollTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            final int pageWidth = page.getWidth();
            final int pageHeight = page.getHeight();

            if (position < -1 || position > 1) {
                page.setAlpha(0);

            } else {
                page.setAlpha(1);
                page.setTranslationX(pageWidth * -position);
                page.setTranslationY(pageHeight * position);
            }
        }
    }

    public SwipeLockViewPager(Context context) {
        this(context, null);
    }

    public SwipeLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Positions here arrive through LoopViewPager's forwarding, already mapped by
                // getRealPosition; resting on the first or last page lets the parent intercept
                // again.
                if ((position == 0 || position == getAdapter().getCount() - 1) && positionOffsetPixels == 0) {
                    requestParentDisallowIntercept(false);
                }
            }
        });
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A locked pager reports no horizontal scrolling, since its paging has moved to the
        // vertical axis.
        boolean result = isSwipeLocked() ? false : super.canScrollHorizontally(direction);
        // A loop-enabled pager always reports that it can scroll along the axis it pages on.
        return isLoopEnabled() && !isSwipeLocked() ? true : result;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // When locked, vertical scroll ability is the superclass's horizontal answer, because
        // vertical paging runs on ViewPager's horizontal logic; a locked loop-enabled pager always
        // answers true.
        boolean result = isSwipeLocked() ? super.canScrollHorizontally(direction) : super.canScrollVertically(direction);
        return isLoopEnabled() && isSwipeLocked() ? true : result;
    }

    // Swaps x and y, scaled to the view size; applying it twice restores the event
    private MotionEvent swapAxes(final MotionEvent event) {
        final float width = getWidth();
        final float height = getHeight();

        // A 400x800 view maps a touch at (100, 600) to (300, 200), and swapping again gives back
        // (100, 600); the event is changed in place and returned.
        final float newX = (event.getY() / height) * width;
        final float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    private static ViewParent getParentView(View v) {
        return v.getParent();
    }

    private void setupVerticalPaging() {
        // Reverse drawing order goes with the transformer; touchSlop is only set here, so it stays
        // zero until the pager is first locked.
        setPageTransformer(true, new ScrollTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
        if (swipeLocked) {
            setupVerticalPaging();
        } else {
            // Unlocking drops the vertical transformer and puts the pages it moved back in place.
            setPageTransformer(false, null);
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                page.setTranslationX(0);
                page.setTranslationY(0);
                page.setAlpha(1);
            }
        }
    }

    /**
     * Runs on swapped events, so its y is the original horizontal axis and its x is the paging
     * axis. A y move beyond touchSlop and more than twice the x travel hands interception back to
     * the parent; x travel beyond touchSlop falls through and keeps the parent out; anything
     * smaller decides nothing. With touchSlop 16, dy 40 and xDiff 10 free the parent, while dy 20
     * and xDiff 30 claim the gesture.
     */
    private void handleInterceptMove(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float y = ev.getY(pointerIndex);
                final float dy = y - lastY;
                final float yDiff = Math.abs(dy);
                final float x = ev.getX(pointerIndex);
                final float xDiff = Math.abs(x - downX);
                if (yDiff > touchSlop && yDiff * 0.5f > xDiff) {
                    requestParentDisallowIntercept(false);
                    // lastY is clamped to touchSlop past the down point, so later moves are
                    // measured from there.
                    lastY = dy > 0 ? downY + touchSlop : downY - touchSlop;
                    lastX = x;
                    return;
                }
                if (xDiff > touchSlop) {
                    break;
                }
                return;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return;
            default:
                return;
        }

        requestParentDisallowIntercept(true);
    }

    private void handleTouchMove(MotionEvent ev) {
        // Ignore down events that start at an edge
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return;
        }
        // An empty or missing adapter leaves the tracking state untouched.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return;
        }
        int pointerIndex;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    return;
                }
                final float y = ev.getY(pointerIndex);
                final float yDiff = Math.abs(y - lastY);
                final float x = ev.getX(pointerIndex);
                final float xDiff = Math.abs(x - lastX);
                // Unlike the intercept path, a mostly-y move beyond touchSlop here keeps the
                // parent from intercepting, and xDiff is measured from lastX rather than downX.
                if (yDiff > touchSlop && yDiff > xDiff) {
                    requestParentDisallowIntercept(true);

                    lastY = y - downY > 0 ? downY + touchSlop : downY - touchSlop;
                    lastX = x;

                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the active pointer and resets the y baseline.
                final int index = ev.getActionIndex();
                final float pointerY = ev.getY(index);
                lastY = pointerY;
                activePointerId = ev.getPointerId(index);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                // After handlePointerUp, the baseline is read again from whichever pointer is now
                // active.
                lastY = ev.getY(ev.findPointerIndex(activePointerId));
                break;
            default:
                break;
        }
    }

    /**
     * Expects a second pointer to remain: when the active pointer lifts, the other of indices 0
     * and 1 takes over, e.g. lifting index 0 hands tracking to index 1; lifting any other pointer
     * changes nothing.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Does nothing when the view has no parent.
     */
    protected final void requestParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent parentView = getParentView(this);
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public boolean isSwipeLocked() {
        return swipeLocked;
    }

    /**
     * The number of real pages: an IndicatorAdapter's page count, otherwise the adapter's count.
     */
    @Override
    public int getRealCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof IndicatorAdapter) {
            return ((IndicatorAdapter) adapter).getPageCount();
        }
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public void onDataSetChanged() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isSwipeAllowed() {
        return !swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An unlocked pager skips the swap and the tracking entirely.
        if (isSwipeAllowed()) {
            return super.onInterceptTouchEvent(ev);
        }

        MotionEvent swap = swapAxes(ev);
        handleInterceptMove(swap);
        boolean result = super.onInterceptTouchEvent(swap);
        // Swapping back restores the caller's event, since swapAxes changes it in place.
        swapAxes(swap);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSwipeAllowed()) {
            return super.onTouchEvent(ev);
        }

        MotionEvent swap = swapAxes(ev);
        // As in the intercept path, tracking sees the swapped coordinates before the superclass
        // does.
        handleTouchMove(swap);
        boolean result = super.onTouchEvent(swap);
        swapAxes(swap);
        return result;
    }
}
