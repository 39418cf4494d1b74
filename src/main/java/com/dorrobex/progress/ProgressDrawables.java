/*
 * Builds and tints the layered drawable that the progress bars draw. createProgressDrawable stacks
 * three layers under the standard background, progress and secondary-progress ids. setLayerTint
 * finds a layer by id and tints it. When no such layer exists, it falls back to the ProgressBar
 * tint lists, and finally to a colour filter on the whole drawable.
 */
package com.dorrobex.progress;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.dorrobex.drawable.shape.SizedColorDrawable;

public class ProgressDrawables {

    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int secondaryProgressColor) {
        SizedColorDrawable backgroundDrawable = new SizedColorDrawable(backgroundColor);
        SizedColorDrawable progressDrawable = new SizedColorDrawable(progressColor);
        // Left gravity with horizontal clipping shows the fill from the left edge, in proportion
        // to the level that ProgressBar sets.
        ClipDrawable clippedProgressDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        SizedColorDrawable secondaryProgressDrawable = new SizedColorDrawable(secondaryProgressColor);
        ClipDrawable clippedSecondaryProgressDrawable = new ClipDrawable(secondaryProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable[] layers = new Drawable[] {
                backgroundDrawable,
                clippedProgressDrawable,
                clippedSecondaryProgressDrawable
        };
        LayerDrawable drawable = new LayerDrawable(layers);
        // ProgressBar finds its layers by these standard ids, so the order here is background,
        // then progress, then secondary progress.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        drawable.setId(2, android.R.id.secondaryProgress);
        return drawable;
    }

    /**
     * A layer found by id is tinted directly. On versions below Android 5.0 it goes through a
     * DrawableCompat wrapper.
     */
    public static void setLayerTint(ProgressBar progressBar, int tint, int layerId) {
        Drawable drawable = progressBar.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            drawable = ((LayerDrawable) drawable).findDrawableByLayerId(layerId);
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable.setTintList(ColorStateList.valueOf(tint));
                } else {
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tint));
                }
                return;
            }
        }
        // No matching layer: on Android 5.0 and above, the bar's own tint list for that id is
        // used. Any other id falls through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (layerId == android.R.id.background) {
                progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(tint));
                return;
            }
            if (layerId == android.R.id.progress) {
                progressBar.setProgressTintList(ColorStateList.valueOf(tint));
                return;
            }
            if (layerId == android.R.id.secondaryProgress) {
                progressBar.setSecondaryProgressTintList(ColorStateList.valueOf(tint));
                return;
            }
        }
        // Last resort, for versions below Android 5.0 or ids not handled above: a SRC_OVER colour
        // filter on the whole drawable.
        progressBar.getProgressDrawable().
                setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_OVER));
    }
}
