/*
 * Holds a linear gradient's color stops and bounding coordinates, which FillStyleOperation reads
 * from the graphical context to build a shader.
 */
package com.dorrobex.canvas.command;

import java.util.ArrayList;
import java.util.List;

public class GradientParams {

    private final List<Integer> colorStops;
    private float left;
    private float right;
    private float top;
    private float bottom;

    public GradientParams() {
        // 31 sets all five default bits, giving an empty mutable list and all bounds at 0.
        this(null, 0.0F, 0.0F, 0.0F, 0.0F, 31);
    }

    // each set bit in defaults replaces the matching argument with its default value
    public GradientParams(List<Integer> colorStops, float left, float top, float right, float bottom, int defaults) {
        // Bits are 1 for colorStops, 2 for left, 4 for top, 8 for right and 16 for bottom; for
        // example, 6 zeroes left and top and keeps the rest. With bit 1 clear, the given list is
        // used as is, even if it is null.
        this.colorStops = (defaults & 1) != 0 ? new ArrayList<>() : colorStops;
        this.left = (defaults & 2) != 0 ? 0.0f : left;
        this.top = (defaults & 4) != 0 ? 0.0f : top;
        this.right = (defaults & 8) != 0 ? 0.0f : right;
        this.bottom = (defaults & 16) != 0 ? 0.0f : bottom;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void insertColorStop(int offset, int color) {
        // Inserts at position offset and shifts later stops along; an offset above the current
        // size throws IndexOutOfBoundsException.
        this.colorStops.add(offset, color);
    }

    public List<Integer> getColorStops() {
        return this.colorStops;
    }

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public float getRight() {
        return this.right;
    }

    public float getBottom() {
        return this.bottom;
    }
}
