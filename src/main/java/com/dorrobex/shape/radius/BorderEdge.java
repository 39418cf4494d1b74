/*
 * Holds four edge widths, with checks for equal widths and for any width above the shared
 * tolerance, plus pixel getters that round up.
 */
package com.dorrobex.shape.radius;

public class BorderEdge extends ShapeBase {
    public float left = 0;
    public float top = 0;
    public float right = 0;
    public float bottom = 0;

    public void setEdges(float left, float top, float right, float bottom) {
        this.bottom = bottom;
        this.left = left;
        this.top = top;
        this.right = right;
    }

    @Override
    public boolean isUniform() {
        return bottom == left && bottom == top && bottom == right;
    }

    @Override
    public boolean hasRadius() {
        return left > APPROX || top > APPROX || right > APPROX || bottom > APPROX;
    }

    /**
     * Rounds up so a fractional width still takes a whole pixel: 1.2 gives 2.
     */
    public int getLeftPx() {
        return (int)Math.ceil(left);
    }

    public int getTopPx() {
        return (int)Math.ceil(top);
    }

    public int getRightPx() {
        return (int)Math.ceil(right);
    }

    public int getBottomPx() {
        return (int)Math.ceil(bottom);
    }

    @Override
    public String toString() {
        // Prints the edges as bottom, left, top, right, in that order.
        return "BorderEdge("+bottom+", "+left+", "+top+", "+right+")";
    }
}
