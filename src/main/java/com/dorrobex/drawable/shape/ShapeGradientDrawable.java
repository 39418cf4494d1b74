package com.dorrobex.drawable.shape;

import android.graphics.drawable.GradientDrawable;

/**
 * A linear gradient background; WrapperDrawable gives it its own corners and border width and
 * stretches it over its whole bounds.
 */
public class ShapeGradientDrawable extends GradientDrawable {
    /**
     * colors are the gradient's stops, from start to end along orientation.
     */
    public ShapeGradientDrawable(Orientation orientation, int[] colors) {
        super(orientation, colors);
    }
}
