/*
 * Background drawable that turns a fill color, four border widths and colors and four corner radii
 * into a delegate Drawable and draws through it. Setters store raw values by index and mark it
 * dirty when a value changes; draw and onBoundsChange call updateDrawable, which rebuilds only
 * after bounds were set. By what is set it picks no delegate, a filled GradientDrawable, a stroked
 * one for a uniform opaque border, a two-layer LayerDrawable for a uniform translucent border, or
 * for mixed borders a bitmap painted here and wrapped as a NinePatchDrawable. Alpha, color filter,
 * opacity and bounds go to the current delegate.
 */
package com.dorrobex.drawable.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.dorrobex.page.ScreenUtil;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.shape.OutlineHelper;
import com.dorrobex.runtime.ui.shape.radius.BorderColors;
import com.dorrobex.shape.radius.BorderEdge;
import com.dorrobex.runtime.ui.shape.radius.CornerInsets;
import com.dorrobex.shape.radius.CornerRadius;
import com.dorrobex.runtime.ui.shape.radius.FloatValues;
import com.dorrobex.runtime.ui.shape.radius.IntValues;
import com.dorrobex.runtime.ui.shape.radius.PixelSize;
import com.dorrobex.shape.radius.ShapeBase;
import com.dorrobex.shape.radius.SizedRectF;

public class ShapeBackgroundDrawable extends Drawable {
    /**
     * Alpha of ColorUtil.BLACK, compared with the bottom border alpha to judge opacity and used to
     * restore the paint alpha.
     */
    private static final int maxAlpha = ColorUtil.getAlpha(ColorUtil.BLACK);

    public ShapeBackgroundDrawable() {
        this(0);
    }

    public ShapeBackgroundDrawable(int color) {
        this.color = color;
    }

    /**
     * Writes the same width to all four indices; each write that changes a value marks a refresh.
     */
    public void setBorderWidth(float borderWidth) {
        setBorderWidthAt(0, borderWidth);
        setBorderWidthAt(1, borderWidth);
        setBorderWidthAt(2, borderWidth);
        setBorderWidthAt(3, borderWidth);
    }

    /**
     * Index 3 takes bottom-left and 2 bottom-right, so indices run clockwise from the top-left.
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setCornerRadiusAt(0, topLeft);
        setCornerRadiusAt(1, topRight);
        setCornerRadiusAt(3, bottomLeft);
        setCornerRadiusAt(2, bottomRight);
    }

    public void setBorderWidthAndColor(float width, int color) {
        setBorderWidth(width);
        setBorderColor(color);
    }

    /**
     * FloatValues.setValue returns true only when the stored value changed, so setting the same width
     * again does not force a rebuild.
     */
    public void setBorderWidthAt(int index, float width) {
        if (borderWidthValues.setValue(index, width)) {
            setNeedsRefresh(true);
        }
    }

    public void setBorderColorAt(int index, int color) {
        if (borderColorValues.setValue(index, color)) {
            setNeedsRefresh(true);
        }
    }

    public int[] getBorderWidths() {
        // Reads the raw stored widths in index order, not the derived edges, so it works before
        // any rebuild; unset indices give 0 and the cast truncates, e.g. 2.7 becomes 2.
        return new int[] {
                (int) borderWidthValues.getValue(0, 0f).floatValue(),
                (int) borderWidthValues.getValue(1, 0f).floatValue(),
                (int) borderWidthValues.getValue(2, 0f).floatValue(),
                (int) borderWidthValues.getValue(3, 0f).floatValue(),
        };
    }

    public void setCornerRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadiusAt(int index, float radius) {
        if (cornerRadiusValues.setValue(index, radius)) {
            setNeedsRefresh(true);
        }
    }

    /**
     * Re-clamps the radii to the current bounds on each call, without marking a refresh, and
     * returns them top-left, top-right, bottom-right, bottom-left.
     */
    public float[] getCornerRadii() {
        updateCornerRadii(getBounds().width(), getBounds().height());
        return new float[] { cornerRadii.topLeft, cornerRadii.topRight, cornerRadii.bottomRight, cornerRadii.bottomLeft };
    }

    public float[] getCornerRadiiPath() {
        updateCornerRadii(getBounds().width(), getBounds().height());
        return cornerRadii.toArray();
    }

    /**
     * Rebuilds the delegate drawable only when the bounds are known and something changed. The
     * flag is cleared first, so a rebuild that returns early is not retried until another setter
     * or a new size marks it dirty.
     */
    public void updateDrawable() {
        if (!isBoundsSet() || !isNeedsRefresh())  {
            return;
        }
        setNeedsRefresh(false);

        // Copies the raw per-index values into borderWidths, borderColors and cornerRadii, which
        // every check below reads.
        updateState();

        boolean hasColor = ColorUtil.getAlpha(color) > 0;
        boolean hasBorder = borderWidths.hasRadius();


        // With no visible fill and no border the delegate and any bitmap are dropped, so draw
        // paints nothing.
        if (!hasColor && !hasBorder) {
            clearDrawable();
            return;
        }

        boolean radiusEnabled = cornerRadii.hasRadius();
        // a delegate keeps the corners it was given; square ones take a new delegate
        if (!radiusEnabled) drawable = null;
        if (hasColor && !hasBorder) {
            updateSolidDrawable(radiusEnabled);
            return;
        }

        // With border ...
        boolean uniformBorderWidth = hasBorder && borderWidths.isUniform();
        boolean uniformBorderColor = borderColors.isUniform();
        boolean uniformBorder = uniformBorderWidth && uniformBorderColor;
        // With a uniform border the bottom color stands for all four, so its alpha alone decides
        // between a plain stroke and the layered form.
        boolean singleBorderOpaque = ColorUtil.getAlpha(borderColors.bottom) == ShapeBackgroundDrawable.maxAlpha;

        if (uniformBorder) {
            if (singleBorderOpaque) {
                updateStrokeDrawable(radiusEnabled);
            } else {
                updateLayerDrawable(radiusEnabled);
            }
		} else {
            // Mixed widths or colors: the bitmap path gets the outer radii and the radii returned
            // by inset for the four widths.
            float[] cornerRadii = this.cornerRadii.toArray();
            float[] innerRectRadii = this.cornerRadii.inset(
                    this.borderWidths.bottom,
                    this.borderWidths.left,
                    this.borderWidths.top,
                    this.borderWidths.right
            );
	        drawBackground(innerRectRadii, hasColor, radiusEnabled, cornerRadii);
        }

    }

	private void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	private boolean isNeedsRefresh() {
		return needsRefresh;
	}

	private boolean isBoundsSet() {
		return boundsSet;
	}

	private void markBoundsSet() {
		this.boundsSet = true;
	}

	/**
	 * Shrinks each corner's two radii by the widths meeting there, floored at zero: a top-left
	 * radius of 10 with bottom 3 and left 4 gives 7 and 6. By these pairings the width named
	 * bottom acts on the left corners, top on the right corners, left on the top corners and right
	 * on the bottom corners, matching how drawBackground places them.
	 */
	private static CornerInsets subtractInsets(CornerRadius cornerRadius, BorderEdge borderWidth) {
		CornerInsets cornerInsets = new CornerInsets();
		cornerInsets.set(Math.max(0f, cornerRadius.topLeft - borderWidth.bottom),
				Math.max(0f, cornerRadius.topLeft - borderWidth.left),
				Math.max(0f, cornerRadius.topRight - borderWidth.top),
				Math.max(0f, cornerRadius.topRight - borderWidth.left),
				Math.max(0f, cornerRadius.bottomLeft - borderWidth.bottom),
				Math.max(0f, cornerRadius.bottomLeft - borderWidth.right),
				Math.max(0f, cornerRadius.bottomRight - borderWidth.top),
				Math.max(0f, cornerRadius.bottomRight - borderWidth.right)
		);

		return cornerInsets;
	}

	/**
	 * Bitmap the mixed border is painted into, with its canvas and the reusable paint and path;
	 * all are created lazily by drawBackground.
	 */
	private Bitmap buffer;
	private Canvas bufferCanvas;
	private Paint paint;
	private Path path;

    /**
     * Padding per edge: that edge's width plus the larger adjacent corner inset, e.g. left width 4
     * with radiusY insets 6 and 2 gives 10, keeping the curved corners out of the 5-pixel middle
     * between paddings.
     */
    private static BorderEdge expandBounds(BorderEdge borderWidth, CornerInsets cornerInsets) {
        BorderEdge contentPadding = new BorderEdge();
        contentPadding.setEdges(
                borderWidth.left + Math.max(cornerInsets.topLeft.radiusY, cornerInsets.topRight.radiusY),
                borderWidth.top + Math.max(cornerInsets.bottomRight.radiusX, cornerInsets.topRight.radiusX),
                borderWidth.right + Math.max(cornerInsets.bottomLeft.radiusY, cornerInsets.bottomRight.radiusY),
                borderWidth.bottom + Math.max(cornerInsets.topLeft.radiusX, cornerInsets.bottomLeft.radiusX)
        );
        return contentPadding;
    }

	/**
	 * Size of the current buffer; null after recycleBuffer, which forces a new bitmap next time.
	 */
	private PixelSize bufferBounds;


    /**
     * Intersects the line through p0 and p1 with the ellipse inscribed in rect, and writes both
     * roots into p. p0 and p1 are moved for the sums and put back. A vertical line makes k
     * infinite, and a miss gives NaN, which callers check for.
     */
    private static void intersectLineWithEllipse(RectF rect, PointF p0, PointF p1, PointF[] p) {
        PointF origin = new PointF(rect.centerX(), rect.centerY());
        // 将坐标原点移到椭圆的中心
        p0.x -= origin.x;
        p0.y -= origin.y;
        p1.x -= origin.x;
        p1.y -= origin.y;
        // Slope and intercept of the line, taken in ellipse-centred coordinates.
        float k = (p1.y - p0.y) / (p1.x - p0.x);
        float a = rect.width() / 2;
        float b = rect.height() / 2;
        float l = p0.y - p0.x * k;
        // p0 and p1 go back to their original coordinates; only k and l are used from here.
        p0.offset(origin.x, origin.y);
        p1.offset(origin.x, origin.y);

        // Putting y = kx + l into x^2/a^2 + y^2/b^2 = 1 gives c*x^2 + d*x + a^2(l^2 - b^2) = 0, so
        // the roots are -d/f plus or minus sqrt((d/f)^2 + e).
        float c = a * a * k * k + b * b;
        float d  = 2 * a * a * l * k;
        double e = a * a * (b * b - l * l) / c;
        float f = 2 * c;

        float root = (float) Math.sqrt(e + Math.pow(d / f, 2));
        // x is the larger root, stored in p[0]; t the smaller, in p[1]. For a circle of radius 10
        // centred at (10, 10) and the line through (0, 0) and (10, 10): k = 1, l = 0, c = 200, d =
        // 0, e = 50, so the points are about (17.07, 17.07) and (2.93, 2.93).
        float x = -d / f + root;
        float t = -d / f - root;

        p[0].set((x + origin.x), (k * x + l + origin.y));
        p[1].set((t + origin.x), (k * t + l + origin.y));
    }

    /**
     * Paints a mixed border into a bitmap only as large as the paddings plus 5 pixels each way,
     * then wraps it in a NinePatchDrawable built from those paddings. Each side is a quadrilateral
     * from two outer corners to the matching inner corners, where an inner corner on a curve is
     * moved to the point where the diagonal from the outer corner meets that corner's inset
     * ellipse. After the sides come cutting out the inner rounded rect, the fill behind, and
     * masking by the outer radii.
     */
    private void drawBackground(float[] innerRectRadii, boolean hasColor, boolean radiusEnabled, float[] cornerRadii) {
        CornerInsets cornerInsets = subtractInsets(this.cornerRadii, borderWidths);
        BorderEdge contentPadding = expandBounds(borderWidths, cornerInsets);
        // Sized from the paddings plus 5: with all paddings 10 both sides are 25 pixels.
        PixelSize outerRect = new PixelSize(contentPadding.bottom + 5f + contentPadding.top, contentPadding.left + 5f + contentPadding.right);
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		if (path == null) {
			path = new Path();
		}

		// A buffer of the same size is reused after clearing it with CLEAR; any other size
		// recycles it and allocates anew.
		if (buffer == null || !outerRect.sameAs(bufferBounds)) {
			recycleBuffer();
			buffer = Bitmap.createBitmap(
					outerRect.getWidth(),
					outerRect.getHeight(),
					Bitmap.Config.ARGB_8888
			);
			bufferCanvas = new Canvas(buffer);
			bufferBounds = outerRect;
		} else {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			bufferCanvas.drawPaint(paint);
			paint.setXfermode(null);
		}

        PointF innerRectTopLeft = new PointF();
        SizedRectF sizedRect = new SizedRectF();
        PointF[] intersectPoints = {new PointF(), new PointF()};

        // topLeft
        PointF innerRectTopLeftCorner = new PointF(borderWidths.bottom, borderWidths.left);
        // Same object as the inner corner, so set below moves both; the inner values are not read
        // again after the ellipse is placed.
        PointF contentRectTopLeftCorner = innerRectTopLeftCorner;
        if (cornerInsets.topLeft.hasRadius()) {
            sizedRect.setLeftTopSize(
                    innerRectTopLeftCorner.x,
                    innerRectTopLeftCorner.y,
                    cornerInsets.topLeft.radiusX * 2f,
                    cornerInsets.topLeft.radiusY * 2f
            );
            // Line from the outer corner through the inner corner; p[1], the root with smaller x,
            // is the hit nearer this left-hand outer corner.
            innerRectTopLeft.set(0f, 0f);
            intersectLineWithEllipse(sizedRect, innerRectTopLeft, contentRectTopLeftCorner, intersectPoints);
            // On a miss the roots are NaN and the square inner corner stays.
            if (!Float.isNaN(intersectPoints[1].x) && !Float.isNaN(intersectPoints[1].y)) {
                contentRectTopLeftCorner.set(intersectPoints[1]);
            }
        }

        // bottomLeft
        PointF innerRectBottomLeftCorner = new PointF(borderWidths.bottom, outerRect.height - borderWidths.right);
        PointF contentRectBottomLeftCorner = innerRectBottomLeftCorner;
        if (cornerInsets.bottomLeft.hasRadius()) {
            sizedRect.setLeftTopSize(
                    innerRectBottomLeftCorner.x,
                    innerRectBottomLeftCorner.y - cornerInsets.bottomLeft.radiusY * 2f,
                    cornerInsets.bottomLeft.radiusX * 2f,
                    cornerInsets.bottomLeft.radiusY * 2f
            );
            innerRectTopLeft.set(0f, outerRect.height);
            intersectLineWithEllipse(sizedRect, innerRectTopLeft, contentRectBottomLeftCorner, intersectPoints);
            if (!Float.isNaN(intersectPoints[1].x) && !Float.isNaN(intersectPoints[1].y)) {
                contentRectBottomLeftCorner.set(intersectPoints[1]);
            }
        }

        // topRight
        PointF innerRectTopRightCorner = new PointF(outerRect.width - borderWidths.top, borderWidths.left);
        PointF contentRectTopRightCorner = innerRectTopRightCorner;
        if (cornerInsets.topRight.hasRadius()) {
            sizedRect.setLeftTopSize(
                    innerRectTopRightCorner.x - cornerInsets.topRight.radiusX * 2f,
                    innerRectTopRightCorner.y,
                    cornerInsets.topRight.radiusX * 2f,
                    cornerInsets.topRight.radiusY * 2f
            );
            innerRectTopLeft.set(outerRect.width, 0f);
            intersectLineWithEllipse(sizedRect, innerRectTopLeft, contentRectTopRightCorner, intersectPoints);
            // Right-hand corners take p[0], the root with larger x.
            if (!Float.isNaN(intersectPoints[0].x) && !Float.isNaN(intersectPoints[0].y)) {
                contentRectTopRightCorner.set(intersectPoints[0]);
            }
        }

        // bottomRight
        PointF innerRectBottomRightCorner = new PointF(outerRect.width - borderWidths.top, outerRect.height - borderWidths.right);
        PointF contentRectBottomRightCorner = innerRectBottomRightCorner;
        if (cornerInsets.bottomRight.hasRadius()) {
            sizedRect.setLeftTopSize(
                    innerRectBottomRightCorner.x - cornerInsets.bottomRight.radiusX * 2f,
                    innerRectBottomRightCorner.y - cornerInsets.bottomRight.radiusY * 2f,
                    cornerInsets.bottomRight.radiusX * 2f,
                    cornerInsets.bottomRight.radiusY * 2f
            );
            innerRectTopLeft.set(outerRect.width, outerRect.height);
            intersectLineWithEllipse(sizedRect, innerRectTopLeft, contentRectBottomRightCorner, intersectPoints);
            if (!Float.isNaN(intersectPoints[0].x) && !Float.isNaN(intersectPoints[0].y)) {
                contentRectBottomRightCorner.set(intersectPoints[0]);
            }
        }

        // top
        if (borderWidths.top > 0) {
            // Side blocks follow the field names: top paints along x = width, right along y =
            // height, bottom along x = 0 and left along y = 0, each in its own color. Neighbouring
            // quadrilaterals share the diagonal through their common corner.
            path.moveTo(outerRect.width, 0f);
            path.lineTo(contentRectTopRightCorner.x, contentRectTopRightCorner.y);
            path.lineTo(contentRectBottomRightCorner.x, contentRectBottomRightCorner.y);
            path.lineTo(outerRect.width, outerRect.height);
            path.close();

            paint.setColor(borderColors.top);
            bufferCanvas.drawPath(path, paint);
            path.reset();
        }

        // right
        if (borderWidths.right > 0) {
            path.moveTo(0f, outerRect.height);
            path.lineTo(contentRectBottomLeftCorner.x, contentRectBottomLeftCorner.y);
            path.lineTo(contentRectBottomRightCorner.x, contentRectBottomRightCorner.y);
            path.lineTo(outerRect.width, outerRect.height);
            path.close();

            paint.setColor(borderColors.right);
            bufferCanvas.drawPath(path, paint);
            path.reset();
        }

        // bottom
        if (borderWidths.bottom > 0) {
            path.moveTo(0f, 0f);
            path.lineTo(contentRectTopLeftCorner.x, contentRectTopLeftCorner.y);
            path.lineTo(contentRectBottomLeftCorner.x, contentRectBottomLeftCorner.y);
            path.lineTo(0f, outerRect.height);
            path.close();

            paint.setColor(borderColors.bottom);
            bufferCanvas.drawPath(path, paint);
            path.reset();
        }

        // left
        if (borderWidths.left > 0) {
            path.moveTo(0f, 0f);
            path.lineTo(contentRectTopLeftCorner.x, contentRectTopLeftCorner.y);
            path.lineTo(contentRectTopRightCorner.x, contentRectTopRightCorner.y);
            path.lineTo(outerRect.width, 0f);
            path.close();

            paint.setColor(borderColors.left);
            bufferCanvas.drawPath(path, paint);
            path.reset();
        }

        // Where corners are curved, the straight inner edges of the sides reach into the content
        // area; this clears the inner rounded rect, since DST_IN keeps the destination times the
        // source alpha, which is 0 inside the path.
        if (cornerInsets.hasAnyCorner()) {
            RectF contentRect = new RectF(
                    borderWidths.bottom,
                    borderWidths.left,
                    outerRect.width - borderWidths.top,
                    outerRect.height - borderWidths.right
            );
            path.addRoundRect(contentRect, innerRectRadii, Path.Direction.CW);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            paint.setAlpha(0);
            bufferCanvas.drawPath(path, paint);
            paint.setAlpha(ShapeBackgroundDrawable.maxAlpha);
            paint.setXfermode(null);
            path.reset();
        }

        if (hasColor) {
            paint.setColor(this.color);
            // DST_OVER puts the fill behind existing pixels, so borders stay on top and the fill
            // shows in the cleared content area.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            bufferCanvas.drawPaint(paint);
            paint.setXfermode(null);
        }

        if (radiusEnabled) {
            RectF outerBound = new RectF(0, 0, outerRect.width, outerRect.height);
            // Mask of the outer rounded rect in a temporary bitmap; DST_IN then keeps buffer
            // pixels only where the mask has alpha, trimming the outer corners.
            Bitmap outerBoundBuffer = Bitmap.createBitmap(outerRect.getWidth(), outerRect.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas outerBoundBufferCanvas = new Canvas(outerBoundBuffer);

            path.addRoundRect(outerBound, cornerRadii, Path.Direction.CW);
            paint.setColor(ColorUtil.BLACK);
            outerBoundBufferCanvas.drawPath(path, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            bufferCanvas.drawBitmap(outerBoundBuffer, 0, 0, paint);
            paint.setXfermode(null);
            path.reset();

            outerBoundBuffer.recycle();
        }


        // Chunk from the paddings through IntValues.toChunk; the bitmap itself stays owned here
        // and is recycled by recycleBuffer.
        byte[] chunk = IntValues.toChunk(
                contentPadding.getLeftPx(),
                (int) outerRect.width - contentPadding.getTopPx(),
                (int) outerRect.height - contentPadding.getRightPx(),
                contentPadding.getBottomPx()
        );
		drawable = new NinePatchDrawable(Resources.getSystem(), buffer, chunk, new Rect(), "background-"  + hashCode());

        // invalidateSelf also gives the new delegate the current bounds.
        invalidateSelf();

    }

	private int color = 0;

	/**
	 * Each Values holder keeps what the setters stored per index; the derived field after it is
	 * refilled from it by updateState.
	 */
	private IntValues borderColorValues = new IntValues();
    private BorderColors borderColors;

    private CornerRadius cornerRadii;
    private FloatValues cornerRadiusValues = new FloatValues();

    private FloatValues borderWidthValues = new FloatValues();
    private BorderEdge borderWidths;

	/**
	 * An all-zero set of radii resets cornerRadii to square corners. Positive values are clamped
	 * to the given size.
	 */
	private void updateCornerRadii(int width, int height) {
		if (cornerRadii == null) {
			cornerRadii = new CornerRadius();
		}

		// Read in the same topLeft, topRight, bottomLeft, bottomRight order as setCornerRadii's
		// parameters, so index 3 comes before 2.
		float x1y1 = cornerRadiusValues.getValue(0, 0f);
		float x2y1 = cornerRadiusValues.getValue(1, 0f);
		float x3y1 = cornerRadiusValues.getValue(3, 0f);
		float x2y2 = cornerRadiusValues.getValue(2, 0f);

		if (0f == x1y1 && 0f == x2y1 && 0f == x3y1 && 0f == x2y2) {
			cornerRadii.setRadii(0f, 0f, 0f, 0f);
			return;
		}
		// Only positive radii go through OutlineHelper.clampRadius for the size; zero and negative
		// values are kept as stored.
		if (x1y1 > 0f) {
			x1y1 = OutlineHelper.clampRadius(width, height, x1y1);
		}
		if (x2y1 > 0f) {
			x2y1 = OutlineHelper.clampRadius(width, height, x2y1);
		}
		if (x3y1 > 0f) {
			x3y1 = OutlineHelper.clampRadius(width, height, x3y1);
		}
		if (x2y2 > 0f) {
			x2y2 = OutlineHelper.clampRadius(width, height, x2y2);
		}
		cornerRadii.setRadii(x1y1, x2y1, x3y1, x2y2);
	}

	/**
	 * Reuses a GradientDrawable delegate; updateDrawable has already dropped the delegate when
	 * corners are square, so a new one starts without radii.
	 */
	private void updateSolidDrawable(boolean radiusEnabled) {
        GradientDrawable solidDrawable;
		if (drawable instanceof GradientDrawable) {
			solidDrawable = (GradientDrawable) drawable;
		} else {
            solidDrawable = new GradientDrawable();
            solidDrawable.setGradientType(GradientDrawable.RECTANGLE);
			drawable = solidDrawable;
		}
        solidDrawable.setColor(this.color);
        // a delegate kept from a stroked border loses its stroke
        solidDrawable.setStroke(0, 0);
        if (radiusEnabled) {
			solidDrawable.setCornerRadii(this.cornerRadii.toArray());
		}

        // The fill needs no bitmap, so a buffer from an earlier mixed border is freed.
        recycleBuffer();
        invalidateSelf();
    }

    /**
     * The delegate everything is drawn and forwarded through; null draws nothing.
     */
    private Drawable drawable;
    /**
     * Uniform opaque border as a GradientDrawable stroke; with all widths and colors equal, the
     * bottom values stand for every side.
     */
    @SuppressWarnings("deprecation")
	private void updateStrokeDrawable(boolean radiusEnabled) {
		GradientDrawable strokeDrawable;
		if (drawable instanceof GradientDrawable) {
			strokeDrawable = (GradientDrawable) drawable;
		} else {
			strokeDrawable = new GradientDrawable();
			strokeDrawable.setGradientType(GradientDrawable.RECTANGLE);
			drawable = strokeDrawable;
		}
        strokeDrawable.setColor(color);
        strokeDrawable.setStroke(borderWidths.getBottomPx(), borderColors.bottom);
        if (radiusEnabled) {
            strokeDrawable.setCornerRadii(this.cornerRadii.toArray());
        }
        recycleBuffer();
        invalidateSelf();
    }

    /**
     * Uniform translucent border as two GradientDrawables in a LayerDrawable: fill below, stroke
     * above.
     */
    @SuppressWarnings("deprecation")
	private void updateLayerDrawable(boolean radiusEnabled) {
        LayerDrawable layerDrawable = null;
        GradientDrawable contentLayer = null;
        GradientDrawable strokeLayer = null;

		// Only this method creates a LayerDrawable delegate, so its layers 0 and 1 are the two
		// GradientDrawables made below.
		if (drawable instanceof LayerDrawable) {
			layerDrawable = (LayerDrawable) drawable;
			contentLayer = (GradientDrawable) layerDrawable.getDrawable(0);
			strokeLayer = (GradientDrawable) layerDrawable.getDrawable(1);
		} else {
			contentLayer = new GradientDrawable();
			contentLayer.setGradientType(GradientDrawable.RECTANGLE);
			strokeLayer = new GradientDrawable();
			strokeLayer.setGradientType(GradientDrawable.RECTANGLE);
			layerDrawable = new LayerDrawable(new Drawable[] {contentLayer, strokeLayer});
			drawable = layerDrawable;
		}

        contentLayer.setColor(this.color);
        strokeLayer.setStroke(this.borderWidths.getBottomPx(), borderColors.bottom);
        if (radiusEnabled) {
            contentLayer.setCornerRadii(this.cornerRadii.toArray());
            strokeLayer.setCornerRadii(this.cornerRadii.toArray());
        }

        // The fill layer sits one dp inside the bounds on every side, so it stops short of the
        // outer edge under the translucent stroke.
        int inset = ScreenUtil.dpToPxRounded(1);
        layerDrawable.setLayerInset(0, inset, inset, inset, inset);
        // Bounds are zeroed here and invalidateSelf below sets the real ones, so the layers are
        // laid out again with the new inset.
        layerDrawable.setBounds(0, 0, 0, 0);

        recycleBuffer();
        invalidateSelf();
    }

	private void clearDrawable() {
        this.drawable = null;

        recycleBuffer();
        invalidateSelf();
    }

	/**
	 * Nulling bufferBounds makes the next drawBackground allocate a new bitmap even though the
	 * buffer field still holds the recycled one.
	 */
	private void recycleBuffer() {
		if (buffer != null) {
			buffer.recycle();
		}
        bufferBounds = null;
    }

    private void updateState() {
        readBorderWidths();
        readBorderColors();
        updateCornerRadii(getBounds().width(), getBounds().height());
    }

	private void readBorderWidths() {
		if (borderWidths == null) {
			borderWidths = new BorderEdge();
		}

        // Index 1 is left, 2 top, 3 right and 0 bottom; unset indices give 0.
        float left = this.borderWidthValues.getValue(1, 0f);
        float top = this.borderWidthValues.getValue(2, 0f);
        float right = this.borderWidthValues.getValue(3, 0f);
        float bottom = this.borderWidthValues.getValue(0, 0f);
        this.borderWidths.setEdges(left, top, right, bottom);
	}

	private void readBorderColors() {
		if (borderColors == null) {
			borderColors = new BorderColors();
		}

        // Same index layout; an unset color defaults to ColorUtil.BLACK.
        int left = this.borderColorValues.getValue(1, ColorUtil.BLACK);
        int top = this.borderColorValues.getValue(2, ColorUtil.BLACK);
        int right = this.borderColorValues.getValue(3, ColorUtil.BLACK);
        int bottom = this.borderColorValues.getValue(0, ColorUtil.BLACK);
        this.borderColors.setColors(left, top, right, bottom);
	}

    /**
     * Dirty flag set by setters and bounds changes, cleared at the start of a rebuild.
     */
    private boolean needsRefresh = false;
    public void setBorderColor(int borderColor) {
        setBorderColorAt(0, borderColor);
        setBorderColorAt(1, borderColor);
        setBorderColorAt(2, borderColor);
        setBorderColorAt(3, borderColor);
    }

    @Override
    public void draw(Canvas canvas) {

        updateDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    public void setColor(int color) {
        // No refresh when ShapeBase.bothZeroOrEqual reports the old and new colors alike.
        if (!ShapeBase.bothZeroOrEqual(color, this.color)) {
            this.color = color;
			setNeedsRefresh(true);
        }
    }

	@Override
	public int getOpacity() {
		if (drawable != null) {
			return drawable.getOpacity();
		}
		// No delegate yields 0, the value of PixelFormat.UNKNOWN.
		return 0;
	}

	@Override
	public void invalidateSelf() {
		// Keeps the delegate's bounds equal to this drawable's on every invalidation, including
		// right after a rebuild replaces it.
		if (drawable != null) {
			drawable.setBounds(getBounds());
		}
		super.invalidateSelf();
	}

	private boolean boundsSet = false;
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		markBoundsSet();
		// radii are clamped and the nine-patch drawn for the size, so a new size rebuilds them
		setNeedsRefresh(true);
		// Rebuilds at once rather than waiting for draw; the delegate may be null when nothing is
		// visible.
		updateDrawable();
		if (drawable != null) {
			drawable.setBounds(bounds);
		}
	}

    @Override
    public void setAlpha(int alpha) {
        // Applied to the current delegate only; no alpha is stored here.
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }
}
