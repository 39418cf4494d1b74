/*
 * Loads by copying the bitmap a canvas view currently holds, then cropping and scaling that copy
 * with the decoder's settings, so the view's own bitmap is not changed. A view with no bitmap
 * gives null, which LoadTask reports as a load failure.
 */
package com.dorrobex.canvas.bitmap;

import android.graphics.Bitmap;

import com.dorrobex.core.view.widget.canvas.CanvasView;

final class CanvasImageLoader implements BitmapLoader {
    final BitmapDecoder decoder;
    final CanvasView canvasImage;

    CanvasImageLoader(BitmapDecoder decoder, CanvasView canvasImage) {
        this.decoder = decoder;
        this.canvasImage = canvasImage;
    }

    @Override
    public Object load() {
        return loadBitmap();
    }

    public final Bitmap loadBitmap() {
        Bitmap copyBitmap = this.decoder.copyBitmap(this.canvasImage.getBitmap());
        return copyBitmap != null ? this.decoder.cropAndScale(copyBitmap) : null;
    }
}
