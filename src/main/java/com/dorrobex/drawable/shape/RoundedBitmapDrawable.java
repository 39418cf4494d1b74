/*
 * Draws a bitmap clipped to a rounded rectangle once corners are set, and draws it plainly before
 * that. Corners are kept as eight x/y radius values in path order. When any corner is at most 1,
 * draw resolves the corners through OutlineHelper.clampRadius against the current bounds, so
 * fractions become pixels. The description only feeds toString.
 */
package com.dorrobex.drawable.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.dorrobex.shape.OutlineHelper;

public class RoundedBitmapDrawable extends BitmapDrawable {
    private float[] corners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private Path clipPath = new Path();
    private boolean hasRadius = false;
    private float[] clipRadii;
    private RectF bounds ;
    /**
     * Set once any corner is at most 1 and never cleared, so every later draw keeps clamping.
     */
    private boolean needsUpdate = false;
    private final String description;

    public RoundedBitmapDrawable() {
        this(null, null);
    }

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this(res, bitmap, null);
    }

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap, String description){
        super(res, bitmap);
        this.description = description;
    }

    /**
     * Without the flag, the clip uses the corner array itself. With it, each value is clamped
     * against the bounds: for 200 by 100 bounds, 0.5 becomes 50, and 80 is capped at 50, half the
     * shorter side.
     */
    private void updateClipRadii() {

        if (!needsUpdate) {
            clipRadii = corners;
            return;
        }

        if (clipRadii == null) {
            clipRadii = new float[8];
        }

        int w = getBounds().width();
        int h = getBounds().height();
        for (int i = 0; i < corners.length; i++) {
            clipRadii[i] = OutlineHelper.clampRadius(w, h, corners[i]);
        }
    }

    public void setCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        corners[0] = corners[1] = topLeft;
        corners[2] = corners[3] = topRight;
        corners[4] = corners[5] = bottomRight;
        corners[6] = corners[7] = bottomLeft;
        hasRadius = true;

        // fractional radii depend on the bounds and are resolved when drawing
        if (topLeft <= 1 || topRight <= 1 || bottomRight <= 1 || bottomLeft <= 1) {
            needsUpdate = true;
        }

        invalidateSelf();
    }

    /**
     * Reads the first four entries as top-left, top-right, bottom-right and bottom-left, so the
     * array needs at least four values.
     */
    public void setCornersArray(float[] radii) {
        setCorners(radii[0],radii[1],radii[2],radii[3]);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!hasRadius) {
            super.draw(canvas);
        } else {
            updateClipRadii();
            clipPath.reset();
            // Covers drawing before onBoundsChange has run; after that, the field follows each
            // bounds change.
            if(null == bounds){
                bounds = new RectF(getBounds());
            }
            clipPath.addRoundRect(bounds, clipRadii, Path.Direction.CW);
            // Saving and restoring keeps the clip from affecting later drawing on the same canvas.
            int saveCount = canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return super.getIntrinsicWidth();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = new RectF(bounds);
    }

    @Override
    public String toString(){
        return description==null?"empty img":description;
    }
}
