/*
 * Draws the wrapped content via super.draw, then a rounded-rectangle shadow the size of the
 * bounds, shifted by the offset and softened by a mask filter. The path, scratch rect and paint
 * are created together once a nonzero offset, positive blur or positive spread is set; before that
 * drawShadow does nothing. Each draw rebuilds the path for the current size and clips with it
 * before painting.
 */
package com.dorrobex.drawable.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

public class ShadowDrawable extends WrapperDrawable {
    protected int offsetX, offsetY;
    protected float blurRadius;
    private int shadowColor;
    private Path  shadowPath;

    /**
     * Scratch rect: resolveHeight writes each arc oval into it, then drawShadow reuses it as the
     * clip rect, so that order must hold.
     */
    private RectF shadowBounds;
    /**
     * Null until initShadowPaint runs, and non-null from then on once any setter has asked for a
     * shadow.
     */
    private Paint paint3;

    private float spread;

    /**
     * On Lollipop and later the subclass is chosen, the same split as create.
     */
    public static ShadowDrawable createWithColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new OutlineShadowDrawable(color);
        }
        return new ShadowDrawable(color);
    }

    public ShadowDrawable() {
        super();
    }

    public ShadowDrawable(int color2) {
        super(color2);
    }

    private void drawShadow(Canvas canvas) {
        if (paint3 == null) {
            return;
        }
        int w = getBounds().width();
        int h = getBounds().height();
        int sc = canvas.save();
        // The clip margin scales with blur, e.g. blurRadius 4 gives 6 pixels beyond each edge of
        // the offset rect.
        float borderMargin = blurRadius * 1.5f;
        int ddx = this.offsetX;
        int ddy = this.offsetY;

        // Must run first: it rebuilds shadowPath for this size and overwrites shadowBounds.
        resolveHeight(w, h);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                canvas.clipPath(shadowPath, Region.Op.REPLACE);
            } else {
                canvas.clipOutPath(shadowPath);
            }
        } catch (Exception e) {
            // If clipping throws, the canvas is restored and no shadow is drawn for this frame.
            e.printStackTrace();
            canvas.restoreToCount(sc);
            return;
        }

        // Offset rect grown by the margin, e.g. 100x50 bounds, offset (2, 3), blur 4: left -4, top
        // -3, right 108, bottom 59.
        shadowBounds.left = ddx - borderMargin;
        shadowBounds.top = ddy - borderMargin;
        shadowBounds.right = w + ddx + borderMargin;
        shadowBounds.bottom = h + ddy + borderMargin;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            canvas.clipRect(shadowBounds, Region.Op.REVERSE_DIFFERENCE);
        } else {
            canvas.clipRect(shadowBounds);
        }

        // The path uses coordinates from 0 to the bounds size, so the translate places it at the
        // offset.
        canvas.translate(ddx, ddy);

        paint3.setColor(shadowColor);
        // Blur takes precedence; spread is used as a SOLID blur radius only when blurRadius is
        // zero or less.
        if (blurRadius > 0) {
            paint3.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        } else if (spread > 0) {
            paint3.setMaskFilter(new BlurMaskFilter(spread, BlurMaskFilter.Blur.SOLID));
        }
        canvas.drawPath(shadowPath, paint3);
        canvas.restoreToCount(sc);
    }

    /**
     * Builds a closed rounded-rectangle path from getCornerRadii, read as top-left, top-right,
     * bottom-right, bottom-left. Each check compares the two radii on one side with that side and
     * scales all four by one ratio when they overflow: width 100 with top radii 80 and 40 gives
     * ratio 100/120, so 66.7 and 33.3.
     */
    private void resolveHeight(int width, int height) {
        float[] radii = getCornerRadii();
        float topLeftRadius = radii[0];
        float topRightRadius = radii[1];
        float bottomRightRadius = radii[2];
        float bottomLeftRadius = radii[3];

        if (topLeftRadius + topRightRadius > width) {
            float ratio = width / (topLeftRadius + topRightRadius);
            topLeftRadius *= ratio;
            topRightRadius *= ratio;
            bottomRightRadius *= ratio;
            bottomLeftRadius *= ratio;
        }

        if (topRightRadius + bottomRightRadius > height) {
            float ratio = height / (topRightRadius + bottomRightRadius);
            topLeftRadius *= ratio;
            topRightRadius *= ratio;
            bottomRightRadius *= ratio;
            bottomLeftRadius *= ratio;
        }

        if (bottomRightRadius + bottomLeftRadius > width) {
            float ratio = width / (bottomRightRadius + bottomLeftRadius);
            topLeftRadius *= ratio;
            topRightRadius *= ratio;
            bottomRightRadius *= ratio;
            bottomLeftRadius *= ratio;
        }

        if (topLeftRadius + bottomLeftRadius > height) {
            float ratio = height / (topLeftRadius + bottomLeftRadius);
            topLeftRadius *= ratio;
            topRightRadius *= ratio;
            bottomRightRadius *= ratio;
            bottomLeftRadius *= ratio;
        }

        // Arcs go clockwise from the top-left; with forceMoveTo false each arc is joined to the
        // last by a straight edge.
        shadowPath.reset();

        shadowBounds.left = 0;
        shadowBounds.top = 0;
        shadowBounds.right = topLeftRadius * 2;
        shadowBounds.bottom = topLeftRadius * 2;
        shadowPath.arcTo(shadowBounds, 180, 90, false);

        shadowBounds.left = width - topRightRadius * 2;
        shadowBounds.top = 0;
        shadowBounds.right = width;
        shadowBounds.bottom = topRightRadius * 2;
        shadowPath.arcTo(shadowBounds, -90, 90, false);

        shadowBounds.left = width - bottomRightRadius * 2;
        shadowBounds.top = height - bottomRightRadius * 2;
        shadowBounds.right = width;
        shadowBounds.bottom = height;
        shadowPath.arcTo(shadowBounds, 0, 90, false);

        shadowBounds.left = 0;
        shadowBounds.top = height - bottomLeftRadius * 2;
        shadowBounds.right = bottomLeftRadius * 2;
        shadowBounds.bottom = height;
        shadowPath.arcTo(shadowBounds, 90, 90, false);

        shadowPath.close();
    }

    public static ShadowDrawable create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new OutlineShadowDrawable();
        }
        return new ShadowDrawable();
    }

    private void initShadowPaint() {
        if (paint3 == null) {
            shadowPath = new Path();
            shadowBounds = new RectF();
            paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    public void setShadow(int offsetX, int offsetY, float blurRadius, int shadowColor) {
        setOffset(offsetX, offsetY);
        setBlurRadius(blurRadius);
        setShadowColor(shadowColor);
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Any offset creates the paint, so a shadow without blur or spread draws as well.
        if (offsetX != 0 || offsetY != 0) {
            initShadowPaint();
        }
    }

    /**
     * A zero or negative radius stores the value but neither creates nor removes the paint.
     */
    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
        if (radius > 0) {
            initShadowPaint();
        }
    }

    public void setSpread(float spread) {
        this.spread = spread;
        if (spread > 0) {
            initShadowPaint();
        }
    }

    /**
     * Content first, then the shadow; on O and later the clip keeps the shadow out of the shape
     * itself.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawShadow(canvas);
    }
}
