/*
 * A ColorDrawable whose intrinsic size comes from two public fields, read on each query; both
 * start at -1, which Drawable uses to mean no intrinsic size.
 */
package com.dorrobex.drawable.shape;

import android.graphics.drawable.ColorDrawable;

public class SizedColorDrawable extends ColorDrawable {
    public int intrinsicWidth  = -1;
    public int intrinsicHeight = -1;

    public SizedColorDrawable() {
        super();
    }

    public SizedColorDrawable(int color) {
        super(color);
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }
}
