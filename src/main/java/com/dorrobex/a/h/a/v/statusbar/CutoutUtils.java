package com.dorrobex.a.h.a.v.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Top inset of the display cutout (Android 9+), read from the window of the context's activity.
 */
class CutoutUtils {

    /**
     * 0 when the context has no activity, the window has no insets yet or there is no cutout.
     */
    static int getCutoutHeight(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up. A base context that is neither
        // ends the loop, and 0 is returned below.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return 0;
        }
        // getRootWindowInsets is null while the decor view is not attached, which is why insets
        // are checked for null.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
        return cutout != null ? cutout.getSafeInsetTop() : 0;
    }
}
