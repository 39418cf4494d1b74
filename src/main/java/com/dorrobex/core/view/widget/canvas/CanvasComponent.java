/*
 * Builds CanvasView widgets of type "canvas" and serves their two script methods, toBlob and
 * toDataURL. Both go through encodeCanvas, which compresses the view's bitmap in the requested
 * format into an ImageData whose path field carries the MIME type. toBlob hands the bytes to an
 * onSuccess callback as an array buffer, while toDataURL returns them as a base64 data URL. Option
 * changes are delegated to a single CanvasAttributes instance. release frees the view's bitmap and
 * flusher before the base release runs.
 */
package com.dorrobex.core.view.widget.canvas;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.BufferUtils;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.ErrorFactory;
import com.dorrobex.script.FunctionInvoker;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.canvas.bitmap.ImageData;
import com.dorrobex.core.view.widget.canvas.model.ImageFormat;
import com.evdavex.bitmap.BitmapDecoder;
import com.eclipsesource.v8.V8ArrayBuffer;

import java.io.ByteArrayOutputStream;

public class CanvasComponent extends BaseViewComponent {
    private final CanvasAttributes attributes;
    static String[] methodNames = new String[]{"toBlob", "toDataURL"};

    public CanvasComponent(ModuleContext context) {
        super(context);
        this.attributes = new CanvasAttributes(context);
    }

    /**
     * The array buffer is closed right after the callback returns, so the callback must not keep
     * it; when there are no bytes the callback gets null instead.
     */
    private void exportBlob(CanvasView canvas, JsonMap options) {
        ImageData data = this.encodeCanvas(canvas, options);
        FunctionInvoker callback = (FunctionInvoker) options.get("onSuccess");
        if (!data.isEmpty()) {
            V8ArrayBuffer arrayBuffer = BufferUtils.toArrayBuffer(data.bytes, getPageContext());
            if (callback != null) {
                callback.invoke(arrayBuffer, data.path);
            }

            if (arrayBuffer != null) {
                arrayBuffer.close();
            }
        } else if (callback != null) {
            callback.invoke(null);
        }

    }

    /**
     * The result is "data:" plus the MIME type, ";base64," and the encoded bytes; an encode
     * failure or a null base64 string yields the empty URL "data:,".
     */
    private String exportDataUrl(CanvasView canvas, JsonMap options) {
        ImageData data = this.encodeCanvas(canvas, options);
        if (!data.isEmpty()) {
            String base64 = BitmapDecoder.toBase64(data.bytes);
            if (base64 != null) {
                return "data:" + data.path + ";base64," + base64;
            }
        }

        return "data:,";
    }

    private ImageData encodeCanvas(CanvasView canvas, JsonMap options) {
        ImageData info = new ImageData();
        try {
            ImageFormat t = ImageFormat.fromMimeType(options.getString("mimeType"));
            int quality = t.getDefaultQuality();
            // Quality arrives as a fraction scaled to the compressor's 0 to 100 range, so 0.5
            // becomes 50; without it the format's default applies.
            Float value = options.getFloat("quality");
            if (value != null) {
                quality = (int) (value * 100.0F);
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            canvas.getBitmap().compress(t.getCompressFormat(), quality, os);
            info.bytes = os.toByteArray();
            info.path = t.getMimeType();
        } catch (Exception e) {
            this.getPageContext().getSceneState().onScriptError(ErrorFactory.create(e, "canvas to byte array error. "));
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public View createView(JsonMap properties) {
        return this.createCanvas(properties);
    }

    public ClickListener<CanvasView> getAttributes(CanvasView h) {
        return this.attributes;
    }

    @Override
    public ClickListener getPropertyAccessor(Object view) {
        return this.getAttributes((CanvasView) view);
    }

    /**
     * Returns null for toBlob, whose result goes through the callback, and for unknown names.
     */
    public Object invoke(CanvasView object, String name, JsonMap options, CallbackHolder callbackHolder) {
        Object result = null;
        switch (name) {
            case "toBlob":
                this.exportBlob(object, options);
                break;
            case "toDataURL":
                result = this.exportDataUrl(object, options);
                break;
        }

        return result;
    }

    @Override
    public Object invoke(Object view, String name, JsonMap arguments, CallbackHolder callbackHolder) {
        return this.invoke((CanvasView) view, name, arguments, callbackHolder);
    }

    @Override
    public String getType() {
        return "canvas";
    }

    @Override
    public void release(View view) {
        this.releaseCanvas((CanvasView) view);
    }

    public CanvasView createCanvas(JsonMap properties) {
        return new CanvasView(this.getPageContext());
    }

    public void releaseCanvas(CanvasView canvas) {
        canvas.release();
        super.release(canvas);
    }

    @Override
    public JsonMap getAttributes() {
        // The default size of 300 by 150 matches CanvasView's initial canvasWidth and
        // canvasHeight.
        JsonMap defaults = new JsonMap();
        defaults.put("height", 150);
        defaults.put("width", 300);
        return defaults;
    }
}
