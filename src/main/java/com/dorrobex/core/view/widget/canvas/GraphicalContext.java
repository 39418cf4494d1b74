/*
 * Holds the 2D drawing state for one CanvasView and applies it to the view's current Canvas: a
 * Paint, the current Path, fill and stroke colors, global alpha, line width, font, a shadow
 * setting and a save/restore stack. init must run before path, paint or save calls, because it
 * creates the paint, path, stack and shadow and sizes the view's bitmap. Colors are stored without
 * global alpha and combined with it only when read back.
 */
package com.dorrobex.core.view.widget.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.graphics.ColorUtils;

import com.dorrobex.canvas.command.GradientParams;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class GraphicalContext {
    private final CanvasView canvasView;
    private Paint paint;
    private Path path;
    private int fillColor = Color.BLACK;
    private float globalAlpha = 1.0f;
    private float lineWidth = 1.0f;
    private String font;
    private GradientParams shadow;
    private LinkedList<SavedState> stateStack;
    private int strokeColor = Color.BLACK;

    /**
     * paint, path, stateStack and shadow stay null until init is called.
     */
    public GraphicalContext(CanvasView host) {
        this.canvasView = host;
    }

    public final CanvasView getCanvasView() {
        return this.canvasView;
    }


    public final void setGlobalAlpha(float f) {
        this.globalAlpha = f;
    }

    public final void scale(float f, float f2) {
        getCanvas().scale(f, f2);
    }

    /**
     * The draw methods skip silently when the view has no canvas, as happens after release.
     */
    public final void drawRect(float f, float f2, float f3, float f4) {
        Canvas canvas = getCanvas();
        if (canvas != null) {
            canvas.drawRect(f, f2, f3, f4, getPaint());
        }
    }

    public final void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void init(int width, int height) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setTextSize(12.0f);
        this.stateStack = new LinkedList<>();
        this.shadow = new GradientParams();
        beginPath();
        this.canvasView.setSize(width, height);
    }

    public final void drawImage(Bitmap bitmap, float x, float y) {
        Canvas canvas = getCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bitmap, x, y, getPaint());
        }
    }

    /**
     * Uses the caller's paint instead of the context's, so the context's color, alpha and shader
     * do not apply.
     */
    public final void drawBitmapWith(Bitmap bitmap, float x, float y, Paint paint) {
        Canvas canvas = getCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    public final void drawBitmapRect(Bitmap bitmap, Rect src, RectF dest) {
        Canvas canvas = getCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dest, getPaint());
        }
    }

    public final void setFont(String font) {
        this.font = font;
    }

    public final void strokePath() {
        Canvas canvas = this.canvasView.getCanvas();
        if (canvas != null) {
            canvas.drawPath(this.path, this.paint);
            // A shader only applies to one draw; drop it afterwards.
            if (this.paint.getShader() != null) {
                this.paint.setShader(null);
                // The stored shadow is reset at the same time, so a later draw starts from these
                // fresh parameters.
                this.shadow = new GradientParams(null, 0.0f, 0.0f, 0.0f, 0.0f, 31);
            }
        }
    }

    public final void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public final void setFillColor(int color) {
        this.fillColor = color;
    }

    public final void invalidateCanvas() {
        this.canvasView.invalidate();
    }

    public final void beginPath() {
        this.path = new Path();
    }

    public final void closePath() {
        this.path.close();
    }

    public final Path getPath() {
        return this.path;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final Canvas getCanvas() {
        return this.canvasView.getCanvas();
    }

    public final int getStrokeColor() {
        int i = this.strokeColor;
        // Global alpha scales the color's own alpha, so alpha 200 with globalAlpha 0.5 gives
        // round(100.0) = 100; the RGB channels are unchanged.
        return ColorUtils.setAlphaComponent(i, Math.round(((float) Color.alpha(i)) * this.globalAlpha));
    }

    public final int getFillColor() {
        return ColorUtils.setAlphaComponent(this.fillColor, Math.round(((float) Color.alpha(this.fillColor)) * this.globalAlpha));
    }

    public final GradientParams getShadow() {
        return this.shadow;
    }

    public final float getLineWidth() {
        return this.lineWidth;
    }

    /**
     * Pairs a Canvas save with a pushed snapshot of the fields, and restore pops both in the same
     * order.
     */
    public final void save() {
        getCanvas().save();
        SavedState savedState = new SavedState();
        savedState.paint = this.paint;
        savedState.fillColor = this.fillColor;
        savedState.strokeColor = this.strokeColor;
        savedState.lineWidth = this.lineWidth;
        savedState.globalAlpha = this.globalAlpha;
        savedState.font = this.font;
        this.stateStack.addLast(savedState);
        // The saved entry keeps the old Paint object while drawing continues on a copy, so paint
        // changes made after save do not leak into the restored state.
        this.paint = new Paint(this.paint);
    }

    public final void restore() {
        try {
            getCanvas().restore();
            // The path and shadow are not part of the snapshot and keep their current values
            // across restore.
            SavedState savedState = this.stateStack.removeLast();
            this.paint = savedState.paint;
            this.fillColor = savedState.fillColor;
            this.strokeColor = savedState.strokeColor;
            this.globalAlpha = savedState.globalAlpha;
            this.lineWidth = savedState.lineWidth;
            this.font = savedState.font;
        } catch (NoSuchElementException e) {
            throw new IllegalStateException("Can not restore canvas state. There are no stored states in the GraphicalContext", e);
        }

    }

    public final String getFont() {
        return this.font;
    }

    private class SavedState {
        int fillColor;
        float globalAlpha;
        Paint paint;
        float lineWidth;
        int strokeColor;
        String font;
    }

}
