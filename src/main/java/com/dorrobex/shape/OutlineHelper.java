/*
 * Supplies a view outline provider with rounded corners, plus the radius clamping that the rounded
 * bitmap drawable also uses. The provider uses a ShadowDrawable background's own outline when that
 * outline is not empty. Otherwise it rounds the whole view with the clamped radius.
 */
package com.dorrobex.shape;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.dorrobex.drawable.shape.ShadowDrawable;

public class OutlineHelper {
    private static class RoundOutline extends ViewOutlineProvider {
        private float radius;

        private RoundOutline(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Drawable drawable = view.getBackground();
            if (drawable instanceof ShadowDrawable) {
                drawable.getOutline(outline);
                if (!outline.isEmpty()) {
                    return;
                }
            }

            int w = view.getWidth();
            int h = view.getHeight();
            // A view with a zero side leaves the outline untouched.
            if( 0 == w || 0 == h){
                return;
            }
            float r = clampRadius(w, h, radius);
            outline.setRoundRect(0, 0, w, h, r);
        }
    }

    /**
     * Zero radius or an empty side gives 0. A value up to 1 is scaled by the shorter side, and the
     * result is capped at half that side using integer division. For 100 by 40, 0.5 becomes 20,
     * and 30 is capped at 20.
     */
    public static float clampRadius(int w, int h, float radius) {
        if (0 == radius || w * h == 0) {
            return 0;
        }

        int size = Math.min(w, h);
        // values up to 1 are a fraction of the shorter side
        if (radius <= 1) {
            radius *= size;
        }
        radius = Math.min(size / 2, radius);
        return radius;
    }

    public static ViewOutlineProvider createRoundOutline(float radius) {
        return new RoundOutline(radius);
    }
}
