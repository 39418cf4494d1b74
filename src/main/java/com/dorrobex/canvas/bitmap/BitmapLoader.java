/*
 * Single-method source of a loaded value; the bitmap loaders return null when loading fails.
 */
package com.dorrobex.canvas.bitmap;

interface BitmapLoader<T> {

    T load();

}
