/*
 * A RectF that can be set from a left-top corner plus a width and height.
 */
package com.dorrobex.shape.radius;

import android.graphics.RectF;

public class SizedRectF extends RectF {
    public void setLeftTopSize(float left, float top, float width, float height) {
        this.set(left, top, left + width, top + height);
    }
}
