/*
 * A ResettableTouchListener that does nothing: reset is empty and onTouch returns false, so a
 * touch is never consumed.
 */
package com.dorrobex.a.h.events;

import android.view.MotionEvent;
import android.view.View;

public class BaseTouchListener implements ResettableTouchListener {
    @Override
    public void reset() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
