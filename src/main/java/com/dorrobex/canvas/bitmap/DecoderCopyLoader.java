/*
 * Loads by copying the bitmap another BitmapDecoder last stored, then cropping and scaling the
 * copy with this decoder's settings. A source that holds no bitmap gives null, and LoadTask
 * reports it as a failure.
 */
package com.dorrobex.canvas.bitmap;

import android.graphics.Bitmap;

final class DecoderCopyLoader implements BitmapLoader {

    final BitmapDecoder decoder;

    final BitmapDecoder sourceDecoder;

    DecoderCopyLoader(BitmapDecoder decoder, BitmapDecoder sourceDecoder) {
        this.decoder = decoder;
        this.sourceDecoder = sourceDecoder;
    }

    @Override
    public Object load() {
        return loadBitmap();
    }

    public final Bitmap loadBitmap() {
        Bitmap copyBitmap = this.decoder.copyBitmap(this.sourceDecoder.getBitmap());
        return copyBitmap != null ? this.decoder.cropAndScale(copyBitmap) : null;
    }
}
