package com.uzmap.pkg.uzcore.view;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a view can be seen on the screen.
 */
public final class VisibilityUtil {

    public static boolean isVisible(View view) {
        // isShown checks every ancestor too. The rect test fails when the view is fully clipped or
        // off screen.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
