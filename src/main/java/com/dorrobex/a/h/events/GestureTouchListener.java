/*
 * Turns raw touches on one target view into the script events touchstart, touchmove, touchend,
 * touchcancel and longpress. The target's component object and PageContext are looked up once in
 * the constructor. Every event reuses one EventDetail, filling in dataset plus x and y: raw screen
 * coordinates in dp, rounded to two decimals. A GestureDetector sees each event first. After it
 * reports a long press, onTouch returns true until the next ACTION_DOWN resets the flag.
 */
package com.dorrobex.a.h.events;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.component.view.PageContext;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.page.ScreenUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureTouchListener extends BaseTouchListener {

    /**
     * One EventDetail is shared by all events of this listener; each dispatch overwrites dataset,
     * x and y in place instead of building a new map.
     */
    private final EventDetail gestureData;
    private final Map<String, Object> data;
    final List<Map<String, Object>> dataList;
    private final Rect hitRect;
    final View target;
    final View view;
    final int[] location;
    private final GestureDetector detector;
    private final PageContext source;
    private final ModuleObject handler;
    private final ModuleContext host;
    private boolean longPressed;

    public GestureTouchListener(ModuleContext host, View target) {
        gestureData = new EventDetail();
        data = new HashMap<>();
        dataList = Collections.singletonList(data);
        hitRect = new Rect();
        this.target = target;
        this.host = host;
        // handler is looked up only here, and the dispatch methods use it without a null check, so
        // the target needs a component object when this listener is built.
        handler = host.getViewTree().getInfoByObject(target);
        view = host.getContainer();
        location = new int[2];
        detector = new GestureDetector(host.getContext(), new LongPressListener());
        source = ViewBuilder.getPageContext(target);
    }

    /**
     * The BigDecimal is built from the exact float value in dp and rounded half up to two places.
     * For example, a dp value of 10.126 becomes 10.13, and 10.124 becomes 10.12.
     */
    static double roundToTwoDecimals(float v) {
        final float dpFromPx = ScreenUtil.pxToDp(v);
        BigDecimal bd = new BigDecimal(dpFromPx);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    private void dispatchLongPress(MotionEvent event) {
        // The flag is set even if nobody subscribes to longpress, so the rest of the gesture is
        // still consumed.
        longPressed = true;
        if (handler.isSubscribed("longpress")) {
            target.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            dispatchEvent("longpress", event);
        }
    }

    private void dispatchTouchEnd(View wrapper, MotionEvent event) {
        // getHitRect gives bounds in the parent's coordinates, so the local event position is
        // shifted by the view's x and y before the test. For example, a view at x 100 with width
        // 50 and an event x of 60 gives 160, which is outside 100 to 150, so touchcancel is sent.
        wrapper.getHitRect(hitRect);

        int eventX = Math.round(wrapper.getX() + event.getX());
        int eventY = Math.round(wrapper.getY() + event.getY());

        // 触摸位置在视图范围之外时派发 touchcancel
        if (!hitRect.contains(eventX, eventY)) {
            dispatchEvent("touchcancel", event);
        } else {
            dispatchEvent("touchend", event);
        }
    }

    private void dispatchEvent(String event, MotionEvent touchEvent) {
        if (handler.isSubscribed(event)) {
            gestureData.setDataset(source);
            final float rawXPx = touchEvent.getRawX();
            double rawX = roundToTwoDecimals(rawXPx);
            final float rawYPx = touchEvent.getRawY();
            double rawY = roundToTwoDecimals(rawYPx);
            gestureData.putDetail("x", rawX);
            gestureData.putDetail("y", rawY);
            handler.callIfSubscribed(event, gestureData);
        }
    }

    private void resetLongPress() {
        longPressed = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetLongPress();
                dispatchEvent("touchstart", event);
                break;
            case MotionEvent.ACTION_UP:
                dispatchTouchEnd(v, event);
                break;
            // A CANCEL is always reported as touchcancel, wherever the finger is.
            case MotionEvent.ACTION_CANCEL:
                dispatchEvent("touchcancel", event);
                break;
            case MotionEvent.ACTION_MOVE:
                dispatchEvent("touchmove", event);
        }

        // Returns true only after a long press in the current gesture, so the touches that follow
        // are claimed from then on.
        return longPressed;
    }

    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            dispatchLongPress(e);
        }
    }
}
