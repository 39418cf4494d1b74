/*
 * Content container for the scrollers: an insert index past the end of the child list is clamped
 * to the end, -1 passes through unchanged, and each added child gets a z index of 0.
 */
package com.dorrobex.a.h.a.w.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.container.BaseCanvasView;

class ScrollContentView extends BaseCanvasView {

    public ScrollContentView(ModuleContext owner) {
        super(owner);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        index = index >= getChildCount() ? getChildCount() : index;
        super.addView(child, index, params);
        float z = 0;
        getStyleData(child).setZIndex((int) z);
    }
}
