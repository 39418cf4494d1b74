/*
 * A View.OnTouchListener with an added reset method; both implementations in these files leave
 * reset empty.
 */
package com.dorrobex.a.h.events;

import android.view.View;

public interface ResettableTouchListener extends View.OnTouchListener {
    void reset();
}
