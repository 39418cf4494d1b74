/*
 * Binds a script click event to a View. One ClickListener object plays two roles. As the view's
 * OnClickListener it fires the event. As a touch listener in the TouchDispatcher it records the
 * raw position of each ACTION_DOWN, which the click then reports as x and y in dp. Unbinding
 * clears the view's click listener and asks the dispatcher to remove ClickListener entries.
 */
package com.dorrobex.a.h.events;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.component.view.PageContext;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.core.component.widget.container.TouchDispatcher;
import com.dorrobex.script.ModuleObject;

public class ClickListenerBinder {
    /**
     * 绑定或解除点击监听；监听器列表中已有的点击监听器会被新的替换
     */
    public static void bindClickListener(View v, String eventName, boolean isAddEvent, ModuleObject events, TouchDispatcher eventListeners) {
        if (isAddEvent) {
            final PageContext source = ViewBuilder.getPageContext(v);
            // If eventListeners is null, nothing in this class passes touches to onTouch, so
            // touchPoint stays at 0,0 and the click reports x and y as 0.
            ClickListener clickListener = new ClickListener(eventName, events, source);
            v.setOnClickListener(clickListener);
            // Only one ClickListener is kept in the list; an earlier instance is replaced by the
            // view's current click listener so that its touchPoint stays updated.
            if (eventListeners != null) {
                eventListeners.removeAllOfType(ClickListener.class);
                eventListeners.add(clickListener);
            }
        } else {
            v.setOnClickListener(null);
            if (eventListeners != null) {
                eventListeners.removeAllOfType(ClickListener.class);
            }
        }

    }

    private static class ClickListener implements View.OnClickListener, ResettableTouchListener {
        private final String eventName;
        private final ModuleObject events;
        private final PageContext source;
        
        /**
         * Raw screen coordinates in pixels of the last ACTION_DOWN. They start at 0,0 until a
         * touch is recorded.
         */
        private float[] touchPoint = new float[2];
        
        private ClickListener(String eventName, ModuleObject events, PageContext source) {
            this.eventName = eventName;
            this.events = events;
            this.source = source;
        }

        @Override
        public void reset() {
        }
        
        
        @Override
        public void onClick(View v) {
            if (events != null) {
                EventDetail eventData = new EventDetail();
                eventData.setDataset(source);
                // "index" goes at the top level, next to "detail" and "dataset", and is added only
                // when the view has an index.
                Integer clickIndex = ViewBuilder.getViewIndex(v);
                if (clickIndex != null) {
                    eventData.putTopLevel("index", clickIndex);
                }
                // roundToTwoDecimals converts pixels to dp and then rounds half up to two places,
                // so x and y are in dp rather than raw pixels.
                double x = GestureTouchListener.roundToTwoDecimals(touchPoint[0]);
                double y = GestureTouchListener.roundToTwoDecimals(touchPoint[1]);
                eventData.putDetail("x", x);
                eventData.putDetail("y", y);
                events.callIfSubscribed(eventName, eventData);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchPoint[0] = event.getRawX();
                touchPoint[1] = event.getRawY();
            }
            // Returning false leaves the touch unclaimed, since this listener only watches for the
            // down position.
            return false;
        }
    }
}
