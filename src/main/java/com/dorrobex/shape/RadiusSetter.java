/*
 * Receives four corner radii in top-left, top-right, bottom-left, bottom-right order.
 */
package com.dorrobex.shape;

public interface RadiusSetter {
    void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight);
}
