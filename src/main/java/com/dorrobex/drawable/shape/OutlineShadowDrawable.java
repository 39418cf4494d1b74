/*
 * Shadow drawable that leaves the Outline passed to getOutline untouched; ShadowDrawable's factory
 * methods return it on Lollipop and later.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Outline;

public class OutlineShadowDrawable extends ShadowDrawable {
    public OutlineShadowDrawable() {
        super();
    }

    public OutlineShadowDrawable(int color) {
        super(color);
    }

    @Override
    public void getOutline(Outline outline) {
        // Left empty: no outline is provided.
    }
}
