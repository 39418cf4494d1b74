/*
 * A view that shows an offscreen ARGB_8888 bitmap, stretched to the view's own bounds in onDraw;
 * script drawing goes into that bitmap through getCanvas. setSize manages the bitmap's lifecycle.
 * It clears the bitmap in place when the size is unchanged, and otherwise recycles and reallocates
 * it, leaving no bitmap for a zero or negative dimension. canvasWidth and canvasHeight are stored
 * attribute values and do not resize the bitmap. Auto-flush lazily creates a FlushScheduler bound
 * to this view, and release recycles the bitmap and stops that scheduler.
 */
package com.dorrobex.core.view.widget.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.host.CanvasHost;
import com.dorrobex.core.component.widget.container.BaseCanvasView;

public class CanvasView extends BaseCanvasView implements CanvasHost {
    private final Paint clearPaint;
    private Canvas canvas;
    private Bitmap bitmap;
    private int canvasWidth = 300;
    private int canvasHeight = 150;
    private Rect destRect;
    private FlushScheduler flusher;

    public CanvasView(ModuleContext context) {
        super(context);
        // Clears the will-not-draw flag so that onDraw runs for this view.
        setWillNotDraw(false);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR mode makes drawPaint erase every pixel to transparent, which setSize uses to blank
        // a same-size bitmap.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        destRect = new Rect();
    }

    /**
     * For example, (300, 150) allocates a 300-by-150 bitmap, while (0, 150) drops any bitmap and
     * leaves a Canvas with nothing behind it, so getBitmap returns null.
     */
    private void resetBitmap(int width, int height) {
        if (width <= 0 || height <= 0) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            canvas = new Canvas();
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    public final int getCanvasWidth() {
        return canvasWidth;
    }

    public final void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public final void setSize(int w, int h) {
        // A zero-by-zero request skips the same-size check and goes straight to resetBitmap, which
        // releases the bitmap.
        if (bitmap != null && (w != 0 || h != 0)) {
            // Same size: only clear the existing bitmap and reset the transform.
            if (w == canvas.getWidth() && h == canvas.getHeight()) {
                canvas.drawPaint(clearPaint);
                canvas.setMatrix(new Matrix());
                return;
            }
            bitmap.recycle();
            bitmap = null;
            canvas = null;
        }
        resetBitmap(w, h);
    }

    public final void setAutoFlush(boolean autoFlush) {
        if (autoFlush) {
            if (flusher == null) {
                this.flusher = new FlushScheduler(getModuleContext(), this);
            }
            flusher.start();
        } else if (!autoFlush && flusher != null) {
            flusher.stop();
        }
    }

    public final int getCanvasHeight() {
        return canvasHeight;
    }

    public final void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public final Canvas getCanvas() {
        return canvas;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            canvas = null;
        }
        if (flusher != null) {
            flusher.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            try {
                // destRect keeps left and top at zero, and setting right and bottom each frame
                // stretches the whole bitmap over the view; a 300-by-150 bitmap on a 600-by-300
                // view draws at twice the size.
                destRect.right = canvas.getWidth();
                destRect.bottom = canvas.getHeight();
                canvas.drawBitmap(bitmap, null, destRect, null);
            } catch (Exception e) {
            }
        }
    }

}
