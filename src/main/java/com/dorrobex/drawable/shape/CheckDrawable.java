/*
 * Draws a rounded background through ShapeBackgroundDrawable and, while checked, a two-stroke tick
 * on top of it with a separate paint. The constructor picks the corner radius and tick color from
 * the mode. After that the checked flag drives both geometry and drawing: onBoundsChange rebuilds
 * the two segments only while checked, and draw reads them only while checked.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorrobex.core.style.ColorUtil;

public class CheckDrawable extends ShapeBackgroundDrawable {

    /**
     * Endpoints of one tick stroke in pixels, fixed when the segment is built.
     */
    private class Segment {
        final float x1, y1, x2, y2;

        Segment(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }

    public static final int BOX_MODE = 1;
    public static final int DEFAULT_COLOR = ColorUtil.WHITE;
    private Paint paint2;
    private int color2;
    private Segment leftStroke;
    private Segment rightStroke;
    private boolean checked;
    private int strokeWidth;
    private int mode;

    public CheckDrawable(int mode) {
        initialize(mode);
    }

    /**
     * BOX_MODE gives 8-pixel corners and a tick color other than the white default. Every other
     * mode uses radius 100 with the default color. The setMode and stroke calls run for every
     * mode.
     */
    private void initialize(int mode) {
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStrokeWidth(4.0f);
        paint2.setAntiAlias(true);
        int color = DEFAULT_COLOR;
        if (mode == BOX_MODE) {
            setCornerRadius(8.0f);
            color = -16749569;
        } else {
            setCornerRadius(100.0f);
        }
        setColor2(color);
        setMode(0);
        int strokeColor = -2105377;
        setStrokeMode(strokeColor);
    }

    /**
     * Acts only on a changed value. The argument is passed on as the border color, with border
     * width 0 when it is 0 and width 4 otherwise.
     */
    public void setStrokeMode(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            if (strokeWidth == 0) {
                setBorderWidthAndColor(0, strokeWidth);
            } else {
                setBorderWidthAndColor(4, strokeWidth);
            }
        }
    }

    /**
     * Changing the checked flag rebuilds the tick segments for bounds already set and redraws;
     * bounds set later build them in onBoundsChange.
     */
    public void updateSolidDrawable(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (!getBounds().isEmpty()) {
                onBoundsChange(getBounds());
            }
            invalidateSelf();
        }
    }

    /**
     * Skips the paint update when the color is unchanged.
     */
    public void setColor2(int color) {
        if (color2 != color) {
            color2 = color;
            paint2.setColor(color);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        setColor(mode);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (checked) {
            // The segments are built in onBoundsChange while checked, so drawing checked before
            // any bounds are set dereferences null.
            canvas.drawLine(leftStroke.x1, leftStroke.y1, leftStroke.x2, leftStroke.y2, paint2);
            canvas.drawLine(rightStroke.x1, rightStroke.y1, rightStroke.x2, rightStroke.y2, paint2);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Both coordinates are derived from the width, so the tick is centered on a square.
        // Example with width 60: m is 30, x0 is 18, len is 25 and delta is 8. That gives the short
        // stroke (18,30)-(26,38) and the long stroke (25,38)-(43,22).
        if (checked) {
            int w = bounds.width();
            int m = w/2;
            int x0 = m - w/5;
            int y0 = m;

            int len = m - 5;
            int delta = len/3;
            int x = x0 + delta;
            int y = m + delta;
            leftStroke = new Segment(x0, y0, x, y);
            // Starting one pixel left of the short stroke's end makes the two strokes overlap at
            // the joint.
            rightStroke = new Segment(x - 1, y, x0 + len, m - delta);
        }
    }
}
