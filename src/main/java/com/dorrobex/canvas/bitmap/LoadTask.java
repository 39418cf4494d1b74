/*
 * Runs one BitmapLoader synchronously and delivers its result. A null bitmap becomes an
 * IllegalStateException whose message BitmapDecoder.loadWith forwards to the error callback.
 * Otherwise the bitmap is stored on the decoder, and the callback receives a map with its width
 * and height.
 */
package com.dorrobex.canvas.bitmap;

import android.graphics.Bitmap;

import com.dorrobex.script.FunctionInvoker;

import java.util.Hashtable;
import java.util.Map;

final class LoadTask {
    final BitmapDecoder decoder;
    final BitmapLoader<Bitmap> loader;
    final FunctionInvoker callback;

    LoadTask(BitmapDecoder decoder, BitmapLoader<Bitmap> loader, FunctionInvoker callback) {
        this.decoder = decoder;
        this.loader = loader;
        this.callback = callback;
    }

    public final Object run() {
        Bitmap loadResult = loader.load();
        if (loadResult == null) {
            throw new IllegalStateException("Could not load ImageBitmap");
        } else {
            // The bitmap is stored before the callback fires, so the script sees it when the
            // callback runs.
            this.decoder.setBitmap(loadResult);
            Object[] args = new Object[1];
            Map<String, Object> result = new Hashtable<>();
            result.put("width", loadResult.getWidth());
            result.put("height", loadResult.getHeight());
            args[0] = result;
            this.callback.invokeAsyncAndRelease(args);
            return true;
        }
    }
}
