/*
 * Shared base for the shape value classes, with float and color comparison helpers and default
 * answers of false.
 */
package com.dorrobex.shape.radius;

import com.dorrobex.core.style.ColorUtil;

public class ShapeBase {
    public static final float APPROX = 1e-3f;

    /**
     * Two NaNs count as equal; other values match when they differ by less than 1e-5.
     */
    public static boolean approxEquals(float v1, float v2) {
        if (Float.isNaN(v1) || Float.isNaN(v2)) {
            return Float.isNaN(v1) && Float.isNaN(v2);
        }

        return Math.abs(v2 - v1) < 1e-5f;
    }

    /**
     * Two fully transparent colors match whatever their other channels hold.
     */
    public static boolean bothZeroOrEqual(int c1, int c2) {
        if (ColorUtil.getAlpha(c1) == 0 && ColorUtil.getAlpha(c2) == 0) {
            return true;
        }
        return c1 == c2;
    }

    public boolean isUniform() {
        return false;
    }

    public boolean hasRadius() {
        return false;
    }
}
