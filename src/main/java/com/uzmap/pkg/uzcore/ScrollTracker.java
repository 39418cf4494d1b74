package com.uzmap.pkg.uzcore;

import android.view.MotionEvent;

/**
 * Tells taps and swipes from a page's touches: a touch that moves less than the touch slop is a
 * tap (onGesture); one that moves further is a swipe up (15), down (16), left (17) or right (18)
 * by its longer side.
 */
public abstract class ScrollTracker {
    private final int touchSlop;
    private final float density;
    private float downX;
    private float downY;

    public ScrollTracker(int touchSlop, float density) {
        this.touchSlop = touchSlop;
        this.density = density;
    }

    public abstract void onGesture();

    public abstract void onDirectionalGesture(int type);

    public void handleTouch(MotionEvent event) {
        // Only down and up are read. Moves are ignored, and a cancelled touch reports nothing.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // A tap needs both axes within the slop. The slop and the event coordinates are both
            // in pixels.
            if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                onGesture();
            } else if (Math.abs(dy) >= Math.abs(dx)) {
                onDirectionalGesture(dy < 0 ? 15 : 16);
            } else {
                onDirectionalGesture(dx < 0 ? 17 : 18);
            }
            break;
        }
    }
}
