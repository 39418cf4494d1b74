/*
 * Draws a ShapeBackgroundDrawable background and lays out one child drawable inside it, clipped to
 * the bounds. Width and height values size the child. Horizontal and vertical values become a
 * pixel offset plus Gravity flags, and Gravity.apply then places the child into contentBounds.
 * Each setter that changes size, gravity or child, and each bounds change, reruns layoutChild. The
 * child's invalidate and schedule calls are forwarded to this drawable's own callback, and alpha
 * and color filter are passed on to the child.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;

import com.dorrobex.page.ScreenUtil;
import com.dorrobex.core.style.NumberValue;

public class WrapperDrawable extends ShapeBackgroundDrawable implements Drawable.Callback {
    /**
     * Reused output rect for Gravity.apply; the child's bounds are set from it.
     */
    private final Rect contentBounds = new Rect();
    private Drawable child;
    private NumberValue widthSize = null;
    private NumberValue heightSize = null;
    private NumberValue gravityX = null;
    private NumberValue gravityY = null;
    /**
     * Once true, a RoundedBitmapDrawable child no longer receives the corner radii.
     */
    protected boolean tiled;
    private Shader.TileMode tileModeX = null;
    private Shader.TileMode tileModeY = null;

    public WrapperDrawable() {
    }

    public WrapperDrawable(int color) {
        super(color);
    }

    /**
     * Fills in an axis gravity when none was given: fill where the size is negative, start or top
     * otherwise. A negative size together with a negative intrinsic size forces fill even when a
     * gravity was given, since neither supplies an extent. Example: w and cw both -1 with LEFT
     * given yields LEFT plus FILL_HORIZONTAL.
     */
    private static int computeGravity(int g, int w, int h, int cw, int ch) {
        if (!Gravity.isHorizontal(g)) {
            if (w < 0) {
                g |= Gravity.FILL_HORIZONTAL;
            } else {
                g |= Gravity.START;
            }
        }


        if (!Gravity.isVertical(g)) {
            if (h < 0) {
                g |= Gravity.FILL_VERTICAL;
            } else {
                g |= Gravity.TOP;
            }
        }

        if (w < 0 && cw < 0) {
            g |= Gravity.FILL_HORIZONTAL;
        }

        if (h < 0 && ch < 0) {
            g |= Gravity.FILL_VERTICAL;
        }

        return g;
    }

    private void layoutChild(Rect bounds) {
        if (child != null) {
            // A gradient child takes this drawable's corner path and first border width, then
            // covers the whole bounds with no sizing or gravity.
            if (child instanceof ShapeGradientDrawable) {
                ((ShapeGradientDrawable) child).setCornerRadii(getCornerRadiiPath());
                int[] widths = getBorderWidths();
                ((ShapeGradientDrawable) child).setStroke(widths[0], 0);
                child.setBounds(bounds);
                return;
            }

            if (child instanceof RoundedBitmapDrawable) {
                if (!tiled) {
                    ((RoundedBitmapDrawable) child).setCornersArray(getCornerRadii());
                }
            }

            // A size comes out negative when the child reports a negative intrinsic size;
            // computeGravity then fills along that axis.
            int[] size = computeChildSize(bounds);
            int w = size[0];
            int h = size[1];

            // The offsets move only the container's top-left corner; its right and bottom edges
            // stay at the bounds.
            int x = updateCornerRadii(bounds.width(), w);
            int y = resolveHeight(bounds.height(), h);

            int cw = child.getIntrinsicWidth();
            int ch = child.getIntrinsicHeight();
            Rect outRect = contentBounds;
            int layoutDirection = DrawableCompat.getLayoutDirection(this);
            int padding = 0;
            Rect containerRect = new Rect();
            containerRect.set(bounds.left + x, bounds.top + y, bounds.right - padding, bounds.bottom - padding);
            int gravity = readBorderWidths();
            gravity = computeGravity(gravity, w, h, cw, ch);
            // A negative size falls back to the intrinsic size.
            int mw = w < 0 ? cw : w;
            int mh = h < 0 ? ch : h;
            Gravity.apply(gravity, mw, mh, containerRect, outRect, layoutDirection);
            child.setBounds(outRect);
        }
    }

    /**
     * Horizontal offset in pixels from gravityX. Type 2 is a Gravity flag and gives no offset,
     * type 1 is in dp, and type 3 is a fraction of the free width. Example: 0.5 with bounds 300
     * wide and a child 100 wide gives 100.
     */
    private int updateCornerRadii(int l, int w) {
        if (null != gravityX) {
            if (2 == gravityX.getType()) {
                return 0;
            }

            if (1 == gravityX.getType()) {
                return ScreenUtil.dpToPxRounded(gravityX.intValue());
            }

            if (3 == gravityX.getType()) {
                return Math.round(gravityX.floatValue() * (l - w));
            }
        }
        return 0;
    }

    private final void setWidth(NumberValue width) {
        this.widthSize = width;
    }

    // -16 fits the child inside the target, -15 fills it; anything else keeps the intrinsic size
    private int[] computeScaledSize(int flag, int targetw, int targeth) {
        int cw = child.getIntrinsicWidth();
        int ch = child.getIntrinsicHeight();
        // Example: a 200 by 100 child into a 100 by 100 target gives ratios 0.5 and 1. Fit takes
        // 0.5, for 100 by 50; fill takes 1, for 200 by 100.
        float rw = (float) targetw / cw;
        float rh = (float) targeth / ch;
        float r = 1.0f;
        if (flag == -16) {
            r = rw > rh ? rh : rw;
        } else if (flag == -15) {
            r = rw > rh ? rw : rh;
        }

        rw = r * cw;
        rh = r * ch;
        return new int[]{Math.round(rw), Math.round(rh)};
    }

    private final void setHeight(NumberValue height) {
        this.heightSize = height;
    }

    /**
     * A type-2 width or height takes priority and scales the child by its flag. With no sizes, the
     * call with -2 returns the intrinsic size. Otherwise type 1 is in dp and type 3 is a fraction
     * of the bounds. A size given on one axis only scales the other to keep the child's aspect
     * ratio, so 50 wide for a 200 by 100 child gives 50 by 25.
     */
    private int[] computeChildSize(Rect bounds) {
        int w_target = bounds.width();
        int h_target = bounds.height();
        NumberValue fillMode = updateState();
        if (null != fillMode) {
            return computeScaledSize(fillMode.intValue(), w_target, h_target);
        }

        int cw = child.getIntrinsicWidth();
        int ch = child.getIntrinsicHeight();
        if (null == widthSize && null == heightSize) {
            return computeScaledSize(-2, w_target, h_target);
        }

        int w = cw;
        int h = ch;
        if (null != widthSize) {
            if (1 == widthSize.getType()) {
                w = ScreenUtil.dpToPxRounded(widthSize.intValue());
            } else if (3 == widthSize.getType()) {
                w = Math.round(widthSize.floatValue() * w_target);
            }

            if (null == heightSize) {
                float ratio = w / (float) cw;
                h = Math.round(ratio * ch);
            }
        }

        if (null != heightSize) {
            if (1 == heightSize.getType()) {
                h = ScreenUtil.dpToPxRounded(heightSize.intValue());
            } else if (3 == heightSize.getType()) {
                h = Math.round(heightSize.floatValue() * h_target);
            }

            if (null == widthSize) {
                float ratio = h / (float) ch;
                w = Math.round(ratio * cw);
            }
        }

        return new int[]{w, h};
    }

    /**
     * Vertical counterpart of the horizontal offset. Example: type 3 with 0.25, bounds 200 tall
     * and a child 40 tall gives 40.
     */
    private int resolveHeight(int h, int childHeight) {
        if (null != gravityY) {
            if (2 == gravityY.getType()) {
                return 0;
            }

            if (1 == gravityY.getType()) {
                return ScreenUtil.dpToPxRounded(gravityY.intValue());
            }

            if (3 == gravityY.getType()) {
                return Math.round(gravityY.floatValue() * (h - childHeight));
            }
        }

        return 0;
    }

    /**
     * Returns the first size whose type is 2, width before height, as the mode for
     * computeScaledSize.
     */
    private NumberValue updateState() {
        if (null != widthSize && 2 == widthSize.getType()) {
            return widthSize;
        }

        if (null != heightSize && 2 == heightSize.getType()) {
            return heightSize;
        }

        return null;
    }

    /**
     * Builds the Gravity flags. With neither value set, the result is TOP and LEFT. Otherwise a
     * type-2 value contributes its int as flags, other types give LEFT or TOP, and a missing
     * vertical value gives CENTER.
     */
    private int readBorderWidths() {
        if (null == gravityX && null == gravityY) {
            return Gravity.TOP | Gravity.LEFT;
        }

        int gravity = Gravity.NO_GRAVITY;
        if (null != gravityX && 2 == gravityX.getType()) {
            gravity |= gravityX.intValue();
        }else{
            gravity |= Gravity.LEFT;
        }

        if (null == gravityY) {
            gravity |= Gravity.CENTER;
        } else if (2 == gravityY.getType()) {
            gravity |= gravityY.intValue();
        }else{
            gravity |= Gravity.TOP;
        }

        return gravity;
    }

    /**
     * Sets tiled permanently, which stops corner radii from reaching a bitmap child in later
     * layouts. Unlike the other setters, it neither reruns layout nor invalidates.
     */
    public final WrapperDrawable setTileMode(Shader.TileMode tileModeX, Shader.TileMode tileModeY) {
        this.tileModeX = tileModeX;
        this.tileModeY = tileModeY;
        if (null != child && child instanceof RoundedBitmapDrawable) {
            ((RoundedBitmapDrawable) child).setTileModeXY(tileModeX, tileModeY);
        }
        tiled = true;
        return this;
    }

    /**
     * The old child's callback is cleared so that it stops invalidating this drawable. A bitmap
     * child also gets the stored tile modes, which may still be null.
     */
    public WrapperDrawable setChild(Drawable child) {
        if (null != this.child) {
            this.child.setCallback(null);
        }

        this.child = child;
        if (null != this.child) {
            this.child.setCallback(this);
            if (null != this.child && this.child instanceof RoundedBitmapDrawable) {
                ((RoundedBitmapDrawable) this.child).setTileModeXY(tileModeX, tileModeY);
            }
        }

        layoutChild(getBounds());
        invalidateSelf();
        return this;
    }

    public final WrapperDrawable setSizes(NumberValue width, NumberValue height) {
        setWidth(width);
        setHeight(height);
        layoutChild(getBounds());
        invalidateSelf();
        return this;
    }

    public final WrapperDrawable setGravities(NumberValue gravityX, NumberValue gravityY) {
        this.gravityX = gravityX;
        this.gravityY = gravityY;
        layoutChild(getBounds());
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (null != child) {
            // Clipping keeps a child larger than the bounds, such as a fill-scaled image, inside
            // the wrapper. The clip is restored afterwards.
            int saveCount = canvas.save();
            canvas.clipRect(getBounds());
            child.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Reports this drawable in place of the child, so the host invalidates the wrapper that draws
     * it.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        Callback callback = getCallback();
        if (null != callback) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        layoutChild(bounds);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getCallback();
        if (null != callback) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    /**
     * Applied to both the background and the child so they fade together.
     */
    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        if (null != child) {
            child.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        super.setColorFilter(colorFilter);
        if (child != null) {
            child.setColorFilter(colorFilter);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getCallback();
        if (null != callback) {
            callback.unscheduleDrawable(this, what);
        }
    }
}
