/*
 * Names the touch-listener type that GestureModule creates and releases.
 */
package com.dorrobex.core.view.widget.gesture;

import android.view.View;

public interface GestureTouchListener extends View.OnTouchListener{
}
