package com.dorrobex.core.view.widget.host;

import android.graphics.Bitmap;

/**
 * Something with a bitmap that canvas drawImage and ImageBitmap can take their pixels from.
 */
public interface CanvasHost {
    /**
     * The bitmap whose pixels are read when something draws from this host.
     */
    Bitmap getBitmap();
}
