/*
 * Container that makes room for the status bar once it is laid out at the top of its window.
 * onLayout checks its position and posts adjustHeight, which does its work at most once.
 */
package com.dorrobex.a.h.a.v.statusbar;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.view.ViewStyles;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.layout.style.StyleData;

public class SafeAreaView extends BaseCanvasView {

    private boolean laidOut;
    private int[] location = new int[2];

    Runnable adjustRunnable = new Runnable() {
        @Override
        public void run() {
            adjustHeight();
        }
    };

    public SafeAreaView(ModuleContext context) {
        super(context);
    }

    private boolean hasChildren() {
        return getChildCount() > 0;
    }
    /**
     * laidOut is set before any work, so runnables posted by several layouts before the first one
     * runs return early.
     */
    private void adjustHeight() {
        if (laidOut) {
            return;
        }

        laidOut = true;
        int height = StatusBarUtils.getStatusBarHeight(getContext());

        StyleData styles = ViewStyles.get(this);
        styles.setFlexShrink(0f);

        // With no children the view becomes exactly the bar's height in both style and layout
        // params; with children, top padding pushes them below the bar.
        if (!hasChildren()) {
            styles.setHeight(height);
            getLayoutParams().height = height;
        } else {
            styles.setPaddingTop(height);
        }

        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (laidOut) {
            return;
        }

        // only adjust when the view sits at the top of the window
        getLocationInWindow(location);
        if (location[1] <= 5) {
            post(adjustRunnable);
        }
    }

    @Override
    public String toString() {
        return "[safe-area]";
    }
}
