/*
 * Holds four corner radii and turns them into the eight-value x/y pair order used by rounded-rect
 * paths, either as they are or inset by border widths.
 */
package com.dorrobex.shape.radius;

public class CornerRadius extends ShapeBase {
    public float topLeft = 0;
    public float topRight = 0;
    public float bottomLeft = 0;
    public float bottomRight = 0;

    /**
     * The argument order puts bottom-left before bottom-right, while both arrays list bottom-right
     * first.
     */
    public void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    public boolean isUniform() {
        return topLeft == topRight && topLeft == bottomLeft && topLeft == bottomRight;
    }

    @Override
    public boolean hasRadius() {
        return topLeft > APPROX || topRight > APPROX || bottomLeft > APPROX || bottomRight > APPROX;
    }

    /**
     * Inner radii for a border. Each x radius loses the side width and each y radius loses the top
     * or bottom width, with a floor of 0. Example: topLeft 10 with left 4 and top 12 gives 6 and
     * 0.
     */
    public float[] inset(float left, float top, float right, float bottom) {
        float[] radii = new float[8];
        radii[0] = Math.max(0, topLeft - left);
        radii[1] = Math.max(0, topLeft - top);
        radii[2] = Math.max(0, topRight - right);
        radii[3] = Math.max(0, topRight - top);
        radii[4] = Math.max(0, bottomRight - right);
        radii[5] = Math.max(0, bottomRight - bottom);
        radii[6] = Math.max(0, bottomLeft - left);
        radii[7] = Math.max(0, bottomLeft - bottom);

        return radii;
    }

    /**
     * Each corner fills both its x slot and its y slot with the same radius.
     */
    public float[] toArray() {
        float[] array = new float[8];
        array[1] = array[0] = topLeft;
        array[3] = array[2] = topRight;
        array[5] = array[4] = bottomRight;
        array[7] = array[6] = bottomLeft;
        return array;
    }

    @Override
    public String toString(){
        return "CornerRadius("+ topLeft + ", " + topRight + ", " + bottomLeft + ", " + bottomRight +")";
    }
}
