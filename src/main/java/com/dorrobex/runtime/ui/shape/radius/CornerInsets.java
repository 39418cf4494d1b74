package com.dorrobex.runtime.ui.shape.radius;

import com.dorrobex.shape.radius.ShapeBase;

/**
 * Elliptic radii, an x and a y radius per corner, of the rectangle inside the border.
 */
public class CornerInsets extends ShapeBase {
    public static class Corner extends ShapeBase {
        public float radiusX = 0;
        public float radiusY = 0;

        /**
         * A corner is curved only when both radii are above APPROX.
         */
        @Override
        public boolean hasRadius() {
            // A corner with either radius at or below APPROX is drawn square.
            return radiusX > APPROX && radiusY > APPROX;
        }
    }

    public final Corner topLeft = new Corner();
    public final Corner topRight = new Corner();
    public final Corner bottomLeft = new Corner();
    public final Corner bottomRight = new Corner();

    /**
     * Each corner takes its x radius then its y radius, in the order top-left, top-right,
     * bottom-left, bottom-right.
     */
    public void set(float topLeftX, float topLeftY, float topRightX, float topRightY,
                    float bottomLeftX, float bottomLeftY, float bottomRightX, float bottomRightY) {
        topLeft.radiusX = topLeftX;
        topLeft.radiusY = topLeftY;
        topRight.radiusX = topRightX;
        topRight.radiusY = topRightY;
        bottomLeft.radiusX = bottomLeftX;
        bottomLeft.radiusY = bottomLeftY;
        bottomRight.radiusX = bottomRightX;
        bottomRight.radiusY = bottomRightY;
    }

    public boolean hasAnyCorner() {
        // True when at least one corner is curved.
        return topLeft.hasRadius() || topRight.hasRadius() || bottomLeft.hasRadius() || bottomRight.hasRadius();
    }
}
