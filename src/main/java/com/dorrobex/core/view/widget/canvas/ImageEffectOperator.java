package com.dorrobex.core.view.widget.canvas;

import android.graphics.Rect;

import com.dorrobex.canvas.bitmap.BitmapDecoder;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.module.ModuleBase;
import com.dorrobex.script.BufferUtils;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.FunctionInvoker;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.utils.TypedArray;

/**
 * Script-facing "$imagebitmap" objects (ImageBitmap): each is a BitmapDecoder that crops to
 * sx/sy/sw/sh and scales to resizeWidth/resizeHeight with resizeQuality, given at creation. The
 * load methods report {width, height} to onSuccess; the bitmap can then be drawn on a canvas by
 * the object's id.
 */
public class ImageEffectOperator extends ModuleBase<BitmapDecoder> {

    public ImageEffectOperator(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "$imagebitmap";
    }

    /**
     * The crop applies only when sw and sh are both given; sx and sy default to 0.
     */
    @Override
    public BitmapDecoder createObject(String id, JsonMap options) {
        // A null crop means the whole image is used.
        Rect crop = null;
        Integer width = options.getInteger("sw");
        Integer height = options.getInteger("sh");
        if (width != null && height != null) {
            int x = options.getInteger("sx", 0);
            int y = options.getInteger("sy", 0);
            // Rect right and bottom are exclusive: sx 10 and sw 50 cover columns 10 to 59.
            crop = new Rect(x, y, x + width, y + height);
        }
        BitmapDecoder.Quality quality = BitmapDecoder.Quality.fromLabel(options.getString("resizeQuality"));
        // resizeWidth and resizeHeight stay null when not given, and are passed on as null.
        return new BitmapDecoder(getContext(), crop, options.getInteger("resizeWidth"), options.getInteger("resizeHeight"), quality);
    }

    @Override
    public Object invoke(BitmapDecoder decoder, String method, JsonMap args, CallbackHolder cb) {
        // Either callback is null when the script does not give it.
        FunctionInvoker onSuccess = (FunctionInvoker) args.get("onSuccess");
        FunctionInvoker onError = (FunctionInvoker) args.get("onError");
        switch (method) {
            case "loadFromUrl":
                decoder.loadFromUrl(args.getString("url"), onSuccess, onError);
                break;
            case "loadFromBuffer":
                V8ArrayBuffer buffer = BufferUtils.getBuffer(args, "data");
                try {
                    decoder.loadFromBuffer(buffer, onSuccess, onError);
                } finally {
                    // The buffer handle is closed in finally, so it is released even when the load
                    // throws.
                    buffer.close();
                }
                break;
            case "loadFromPixels":
                TypedArray pixels = (TypedArray) args.get("data");
                // A missing width or height is passed as 0.
                decoder.loadFromPixels(pixels.getV8TypedArray(), args.getInteger("width", 0), args.getInteger("height", 0), onSuccess, onError);
                break;
            case "loadFromCanvas":
                // The source canvas or image is found by the id the script passes, among this
                // module's values.
                decoder.loadFromCanvas(getModuleValue(args.getString("canvas"), CanvasView.class), onSuccess, onError);
                break;
            case "loadFromDecoder":
                decoder.loadFromDecoder(getModuleValue(args.getString("image"), BitmapDecoder.class), onSuccess, onError);
                break;
            case "close":
                // close frees the bitmap but keeps the script object, the same as release does.
                decoder.clearBitmap();
                break;
        }
        return null;
    }

    @Override
    public void onRelease(BitmapDecoder decoder) {
        decoder.clearBitmap();
    }
}
