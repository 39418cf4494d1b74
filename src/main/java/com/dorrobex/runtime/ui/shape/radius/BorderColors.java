/*
 * Holds one color per side, all 0 at first, and tells whether the border can be drawn in a single
 * color.
 */
package com.dorrobex.runtime.ui.shape.radius;

import com.dorrobex.shape.radius.ShapeBase;

/**
 * Per-side border colors; two fully transparent colors count as the same.
 */
public class BorderColors extends ShapeBase {
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public void setColors(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean isUniform() {
        // Each side is checked against bottom with bothZeroOrEqual; a single mismatch makes the
        // border non-uniform.
        return bothZeroOrEqual(bottom, left) && bothZeroOrEqual(bottom, top) && bothZeroOrEqual(bottom, right);
    }

    @Override
    public String toString() {
        return "BorderColors(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
