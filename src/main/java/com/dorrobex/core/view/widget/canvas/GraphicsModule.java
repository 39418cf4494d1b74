/*
 * Script module "$graphics" that creates a GraphicalContext for the CanvasView named by the
 * "parent" option and handles four calls on it. init sizes the canvas, and flush runs a batched
 * action list through the registered command handlers and then invalidates the view. getImageData
 * copies a region of the bitmap out as RGBA bytes, and putImageData draws RGBA bytes back at a
 * given position. Command handlers are built once in the constructor and kept in a map keyed by
 * operation name, and the action-list handler is given that same map.
 */
package com.dorrobex.core.view.widget.canvas;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.module.ModuleBase;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.canvas.command.ActionListOperation;
import com.dorrobex.canvas.command.ArcCommand;
import com.dorrobex.canvas.command.ArcToCommand;
import com.dorrobex.canvas.command.BeginPathCommand;
import com.dorrobex.canvas.command.BezierCurveToCommand;
import com.dorrobex.canvas.command.ClearRectCommand;
import com.dorrobex.canvas.command.ClipCommand;
import com.dorrobex.canvas.command.ClosePathCommand;
import com.dorrobex.canvas.command.FillCommand;
import com.dorrobex.canvas.command.FillRectCommand;
import com.dorrobex.canvas.command.FillStyleOperation;
import com.dorrobex.canvas.command.FillTextOperation;
import com.dorrobex.canvas.command.FontOperation;
import com.dorrobex.canvas.command.GlobalAlphaOperation;
import com.dorrobex.canvas.command.DrawImageCommand;
import com.dorrobex.canvas.command.LineCapOperation;
import com.dorrobex.canvas.command.LineJoinOperation;
import com.dorrobex.canvas.command.LineToOperation;
import com.dorrobex.canvas.command.LineWidthOperation;
import com.dorrobex.canvas.command.MoveToOperation;
import com.dorrobex.canvas.command.OperationHandler;
import com.dorrobex.canvas.command.QuadraticCurveToOperation;
import com.dorrobex.canvas.command.RectCommand;
import com.dorrobex.canvas.command.RestoreCommand;
import com.dorrobex.canvas.command.RotateCommand;
import com.dorrobex.canvas.command.SaveCommand;
import com.dorrobex.canvas.command.ScaleCommand;
import com.dorrobex.canvas.command.SetTransformCommand;
import com.dorrobex.canvas.command.StrokeCommand;
import com.dorrobex.canvas.command.StrokeRectCommand;
import com.dorrobex.canvas.command.StrokeStyleCommand;
import com.dorrobex.canvas.command.StrokeTextCommand;
import com.dorrobex.canvas.command.TextAlignCommand;
import com.dorrobex.canvas.command.TextBaselineCommand;
import com.dorrobex.canvas.command.TransformCommand;
import com.dorrobex.canvas.command.TranslateCommand;
import com.dorrobex.core.view.widget.canvas.model.ActionList;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8TypedArray;
import com.eclipsesource.v8.utils.TypedArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphicsModule extends ModuleBase {
    /**
     * Listed in the callback object that getDefaultValue builds for scripts.
     */
    private static String[] METHOD_NAMES = {"init", "getImageData", "putImageData", "flush"};

    public GraphicsModule(ModuleContext context) {
        super(context);
        registerActions(context);
    }

    /**
     * Missing keys read as 0, so init without a size ends with no bitmap.
     */
    private int readIntOption(JsonMap options, String key) {
        Integer value = options.getInteger(key);
        if (value != null) {
            return value.intValue();
        }
        return 0;
    }

    // Copies the region as RGBA bytes into a new script array buffer.
    private V8ArrayBuffer readPixels(GraphicalContext context, int x, int y, int w, int h) {
        Bitmap bitmap = context.getCanvasView().getBitmap();
        // The checks are written as x > width - w rather than x + w > width so that large values
        // cannot overflow. On a 300-wide bitmap, x 250 with w 60 fails because 250 > 240. A
        // missing bitmap is rejected the same way.
        if (bitmap == null || x < 0 || y < 0 || w < 0 || h < 0
                || x > bitmap.getWidth() - w || y > bitmap.getHeight() - h) {
            throw new IllegalArgumentException("Image data region is outside the canvas");
        }
        // Four bytes per pixel, so a 2-by-1 region needs 8 bytes; a zero width or height gives an
        // empty buffer.
        V8ArrayBuffer result = getContext().getBridgeInfo().createArrayBuffer(w * h * 4);
        // Rows go top to bottom and each row left to right, writing R, G, B and A in turn; each
        // put advances the buffer position.
        for (int i = y; i < y + h; ++i) {
            for (int j = x; j < x + w; ++j) {
                int color = bitmap.getPixel(j, i);
                result.put((byte) Color.red(color));
                result.put((byte) Color.green(color));
                result.put((byte) Color.blue(color));
                result.put((byte) Color.alpha(color));
            }
        }
        return result;
    }

    private Object getImageData(GraphicalContext context, JsonMap options) {
        // The four values are unboxed when passed to readPixels, so each key must be present.
        Integer x = options.getInteger("x");
        Integer y = options.getInteger("y");
        Integer width = options.getInteger("width");
        Integer height = options.getInteger("height");
        return readPixels(context, x, y, width, height);
    }

    private void registerHandler(OperationHandler h) {
        // Keyed by the handler's own operation name; a later handler with the same name replaces
        // the earlier one.
        this.handlers.put(h.getOperationName(), h);
    }

    private void putImageData(GraphicalContext context, JsonMap options) {
        int x = options.getInteger("x");
        int y = options.getInteger("y");
        int width = options.getInteger("width");
        int height = options.getInteger("height");
        TypedArray data = (TypedArray) options.get("data");
        V8TypedArray buffer = data.getV8TypedArray();
        // The product is taken as a long so that large sizes cannot wrap. The data may be longer
        // than width × height × 4 but not shorter, so a 2-by-2 image needs at least 16 elements.
        if (width <= 0 || height <= 0 || (long) width * height * 4L > buffer.length()) {
            throw new IllegalArgumentException("Image data size does not match the data length");
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int pos = 0;
        for (int m = 0; m < height; ++m) {
            for (int n = 0; n < width; ++n) {
                // Pixel (n, m) reads four elements from pos in R, G, B, A order, so pixel (1, 0)
                // of a 2-wide image uses elements 4 to 7.
                int r = buffer.getInteger(pos + 0);
                int g = buffer.getInteger(pos + 1);
                int b = buffer.getInteger(pos + 2);
                int a = buffer.getInteger(pos + 3);
                bitmap.setPixel(n, m, Color.argb(a, r, g, b));
                pos += 4;
            }
        }
        // A fresh Paint keeps the context's alpha and shader out of the copied pixels.
        Paint p = new Paint();
        context.drawBitmapWith(bitmap, x, y, p);
    }

    private void flushActions(GraphicalContext context, JsonMap options) {
        List list = options.getList("actionlist", Object.class);
        // A missing list skips both the handlers and the invalidate.
        if (list != null) {
            OperationHandler h = this.handlers.get("actionlist");
            if (h != null) {
                h.execute(context, new ActionList(list));
            }

            // Invalidating makes the view redraw, so onDraw copies the updated bitmap to the
            // screen.
            context.invalidateCanvas();
        }
    }

    public Object invoke(GraphicalContext context, String method, JsonMap options, CallbackHolder callbackHolder) {
        Object result;
        result = null;
        // Unknown method names do nothing and return null.
        switch (method) {
            case "init":
                int width = readIntOption(options, "width");
                int height = readIntOption(options, "height");
                // This also creates the paint, path and state stack, so it must come before any
                // flush.
                context.init(width, height);
                break;
            case "flush":
                flushActions(context, options);
                break;
            case "putImageData":
                putImageData(context, options);
                break;
            case "getImageData":
                result = getImageData(context, options);
                break;
        }
        return result;
    }

    @Override
    public Object invoke(Object object, String name, JsonMap options, CallbackHolder callback) {
        // The cast relies on the object coming from createObject, which returns a
        // GraphicalContext.
        return invoke((GraphicalContext) object, name, options, callback);
    }

    @Override
    public Object createObject(String id, JsonMap properties) {
        return createGraphicalContext(id, properties);
    }

    @Override
    public String getType() {
        return "$graphics";
    }

    /**
     * Called from the constructor; the handlers field initializer has already run by then, so the
     * map exists even though it is declared below.
     */
    void registerActions(ModuleContext context) {
        registerHandler(new BeginPathCommand());
        DrawImageCommand image = new DrawImageCommand(context);
        registerHandler(image);
        registerHandler(new ClosePathCommand(context));
        registerHandler(new SaveCommand());
        registerHandler(new RestoreCommand());
        registerHandler(new MoveToOperation(context));
        registerHandler(new FillCommand());
        registerHandler(new LineToOperation(context));
        registerHandler(new ArcCommand(context));
        registerHandler(new StrokeCommand());
        registerHandler(new ClipCommand());
        registerHandler(new RotateCommand());
        registerHandler(new GlobalAlphaOperation());
        registerHandler(new ArcToCommand(context));
        registerHandler(new LineCapOperation());
        registerHandler(new LineJoinOperation());
        registerHandler(new BezierCurveToCommand(context));
        registerHandler(new QuadraticCurveToOperation(context));
        registerHandler(new RectCommand(context));
        registerHandler(new FillRectCommand(context));
        registerHandler(new StrokeRectCommand(context));
        registerHandler(new ClearRectCommand(context));
        registerHandler(new FillTextOperation(context));
        registerHandler(new StrokeTextCommand(context));
        registerHandler(new TranslateCommand(context));
        registerHandler(new ScaleCommand(context));
        registerHandler(new TransformCommand(context));
        registerHandler(new SetTransformCommand(context));
        registerHandler(new FillStyleOperation());
        registerHandler(new StrokeStyleCommand());
        registerHandler(new TextAlignCommand(context));
        registerHandler(new TextBaselineCommand(context));
        registerHandler(new LineWidthOperation(context));
        registerHandler(new FontOperation(context));
        // Registered last, so the map it receives already holds every other handler.
        registerHandler(new ActionListOperation(context, handlers));
    }

    private final Map<String, OperationHandler> handlers = new HashMap<>();

    public GraphicalContext createGraphicalContext(String id, JsonMap options) {
        CanvasView parent = (CanvasView) getModuleValue(options.getString("parent"), CanvasView.class);
        // When the lookup gives null, creation fails with an IllegalStateException instead of
        // returning null.
        if (parent != null) {
            return new GraphicalContext(parent);
        } else {
            throw new IllegalStateException("GraphicalContext parent is not a Canvas");
        }
    }

    @Override
    public Object getDefaultValue() {
        return ViewBuilder.buildCallbackObject(METHOD_NAMES);
    }
}
