package com.dorrobex.runtime.ui.shape.radius;

/**
 * A width and height in fractional pixels; the int getters round up to whole bitmap pixels.
 */
public class PixelSize {
    public final float width;
    public final float height;

    public PixelSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        // Rounds up so a fractional pixel is not cut off: 10.2 gives 11.
        return (int) Math.ceil(width);
    }

    public int getHeight() {
        return (int) Math.ceil(height);
    }

    /**
     * True when other has the same whole-pixel size; null is never the same.
     */
    public boolean sameAs(PixelSize other) {
        // Compares the rounded sizes, so widths of 10.2 and 10.9 count as the same.
        return other != null && other.getWidth() == getWidth() && other.getHeight() == getHeight();
    }

    @Override
    public String toString() {
        return "PixelSize(" + width + ", " + height + ")";
    }
}
