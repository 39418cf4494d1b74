/*
 * Builds ready-made drawables: a checked/unchecked toggle made from two CheckDrawable instances,
 * and default bordered backgrounds for views whose background is not already a WrapperDrawable.
 */
package com.dorrobex.shape;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.page.ScreenUtil;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.drawable.shape.CheckDrawable;
import com.dorrobex.drawable.shape.ShadowDrawable;
import com.dorrobex.drawable.shape.StateSelectorDrawable;
import com.dorrobex.drawable.shape.WrapperDrawable;

public final class ShapeHelper {
    /**
     * Two instances are needed because each keeps its own checked flag; only the second is marked
     * checked. In mode 5 the checked one also gets the value CheckDrawable uses as its box-mode
     * tick color.
     */
    public static StateSelectorDrawable createToggleDrawable(int mode) {
        CheckDrawable defaultDrawable = new CheckDrawable(mode);
        CheckDrawable checkedDrawable = new CheckDrawable(mode);
        checkedDrawable.updateSolidDrawable(true);
        if (mode == 5) {
            checkedDrawable.setMode(-16749569);
        }

        StateSelectorDrawable drawable = new StateSelectorDrawable();
        // In the Android state-list convention, a negated attribute selects the unchecked state;
        // the empty set is added last as the entry for any other state.
        drawable.addState(new int[]{-android.R.attr.state_checked}, defaultDrawable);
        drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        drawable.addState(new int[]{}, defaultDrawable);
        return drawable;
    }

    /**
     * Leaves a WrapperDrawable background alone. Any other background, including none, is replaced
     * by a filled shadow drawable with a 1 dp border and 4 dp corners.
     */
    public static void applyRoundedBackground(View view) {
        Drawable background = view.getBackground();
        if (background == null || !(background instanceof WrapperDrawable)) {
            ShadowDrawable drawable = ShadowDrawable.createWithColor(-460552);
            drawable.setBorderWidthAndColor(ScreenUtil.dpToPxRounded(1), -2105377);
            drawable.setCornerRadius(ScreenUtil.dpToPxRounded(4));
            view.setBackground(drawable);
        }
    }

    /**
     * Same test as the rounded variant, but with a white fill and no corner radius.
     */
    public static void applyStrokedBackground(View view){
        Drawable background = view.getBackground();
        if(null == background || !(background instanceof WrapperDrawable)){
            ShadowDrawable drawable = ShadowDrawable.createWithColor(ColorUtil.WHITE);
            drawable.setBorderWidthAndColor(ScreenUtil.dpToPxRounded(1), -2105377);
            view.setBackground(drawable);
        }
    }
}
