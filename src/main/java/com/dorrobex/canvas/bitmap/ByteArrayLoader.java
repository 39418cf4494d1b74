/*
 * Loader used below API 28: it decodes the held bytes through BitmapDecoder.decodeBytes, which
 * samples, crops and scales them, returning null on failure.
 */
package com.dorrobex.canvas.bitmap;

import android.graphics.Bitmap;

final class ByteArrayLoader implements BitmapLoader {

    final BitmapDecoder decoder;

    final byte[] data;

    ByteArrayLoader(BitmapDecoder decoder, byte[] data) {
        this.decoder = decoder;
        this.data = data;
    }

    @Override
    public Object load() {
        return loadBytes();
    }

    public final Bitmap loadBytes() {
        return this.decoder.decodeBytes(this.data);
    }
}
