/*
 * Loader for API 28 and later: it decodes an ImageDecoder source through
 * BitmapDecoder.decodeSource, which crops and scales the image and returns null on an IOException.
 */
package com.dorrobex.canvas.bitmap;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

final class SourceLoader implements BitmapLoader {
    final BitmapDecoder decoder;
    final ImageDecoder.Source source;

    SourceLoader(BitmapDecoder decoder, ImageDecoder.Source source) {
        this.decoder = decoder;
        this.source = source;
    }

    @Override
    public Object load() {
        return loadSource();
    }

    public final Bitmap loadSource() {
        return this.decoder.decodeSource(this.source);
    }

}
