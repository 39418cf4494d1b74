package com.dorrobex.core.style;

/**
 * A parsed CSS transform: translations and elevation in dp, rotations in degrees, scale factors.
 * The defaults are the identity transform.
 */
public class TransformValue {
    public float translateX;
    public float translateY;
    public float translateZ;
    public float elevation;
    public float rotation;
    public float rotationX;
    public float rotationY;
    /**
     * Scale starts at 1, not 0, so an untouched value leaves the view's size unchanged.
     */
    public float scaleX = 1;
    public float scaleY = 1;

    /**
     * True when every part is a finite number, so the view can take it.
     */
    public boolean isValid() {
        // One NaN or infinite part makes the whole transform invalid, not just that part.
        return isFinite(translateX) && isFinite(translateY) && isFinite(translateZ)
                && isFinite(elevation) && isFinite(rotation) && isFinite(rotationX)
                && isFinite(rotationY) && isFinite(scaleX) && isFinite(scaleY);
    }

    private static boolean isFinite(float f) {
        return !Float.isNaN(f) && !Float.isInfinite(f);
    }
}
