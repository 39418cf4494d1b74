/*
 * Fans one touch event out to every registered ResettableTouchListener and reports it handled if
 * any of them returned true. Each listener is reset as it is removed from the list.
 */
package com.dorrobex.core.component.widget.container;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.a.h.events.ListenerList;
import com.dorrobex.a.h.events.ResettableTouchListener;

import java.util.ArrayList;

public class TouchDispatcher extends ListenerList<ResettableTouchListener> implements View.OnTouchListener {

    @Override
    protected void onRemoved(ResettableTouchListener item) {
        item.reset();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        ArrayList<ResettableTouchListener> listeners = getItems();
        // The |= operator does not short-circuit, so every listener sees the event even after an
        // earlier one has handled it.
        for (int i = 0; i < listeners.size(); i++) {
            ResettableTouchListener listener = listeners.get(i);
            handled |= listener.onTouch(view, event);
        }
        return handled;
    }
}
