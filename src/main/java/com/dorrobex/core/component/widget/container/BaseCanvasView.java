/*
 * Container layout that draws its children in the order given by each child's style order value
 * instead of insertion order. addView marks the order dirty when a child has a non-zero order and
 * may switch the view to a software layer. onMeasure then rebuilds a sorted child list, and
 * getChildDrawingOrder maps each drawing slot through it. Until some child has a non-zero order,
 * the drawing order is the plain child index.
 */
package com.dorrobex.core.component.widget.container;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.component.widget.layout.BaseLayout;
import com.dorrobex.layout.style.StyleData;
import com.dorrobex.core.ModuleContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseCanvasView extends BaseLayout {

    private boolean layerRequested;

    private Paint paint;

    /**
     * Set by addView once any child has a non-zero order. It stays set, so every later measure
     * rebuilds the sorted list.
     */
    private boolean orderDirty;

    private List<View> children;
    private static final ChildOrderComparator comparator = new ChildOrderComparator();

    /**
     * Maps a drawing slot to a child index: entry srcIndex of the sorted list records its original
     * position in LayoutParams.index. Before the first sort the slot is returned unchanged.
     * Example: orders 2, 0, 1 at indices 0, 1, 2 sort to children 1, 2, 0, so slot 0 draws child
     * 1.
     */
    private int getChildIndex(int srcIndex) {
        return null == children ? srcIndex : (((LayoutParams)children.get(srcIndex).getLayoutParams()).index);
    }

    protected void onChildOrderChanged() {
    }

    static class ChildOrderComparator implements Comparator {

        /**
         * Subtracting the orders sorts ascending. Collections.sort is stable, so children with
         * equal order keep their index order.
         */
        public int compareByIndex(View a, View b) {
            final StyleData sa = getStyleData(a);
            final StyleData sb = getStyleData(b);
            return sa.getOrder() - sb.getOrder();
        }

        @Override
        public int compare(Object a, Object b) {
            return compareByIndex((View) a, (View) b);
        }

    }

    private void setupView() {
        setClipChildren(false);
        setFocusableInTouchMode(false);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Acts at most once per view, the first time a layer-styled child is added. On Android O and
     * later no layer type is changed.
     */
    private void enableLayer() {
        if (layerRequested) {
            return;
        }
        layerRequested = true;

        // below Android O the view is drawn on a software layer
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (LAYER_TYPE_SOFTWARE != getLayerType()) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        }

        onChildOrderChanged();
    }

    /**
     * Rebuilds the list from scratch on each call and stores each child's current index in its
     * LayoutParams before sorting, so the indices stay correct after children are added or
     * removed.
     */
    private void sortChildren() {
        if (orderDirty) {
            if (null == children) {
                children = new ArrayList<>();
            } else {
                children.clear();
            }
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                ((LayoutParams)child.getLayoutParams()).index = i;
                children.add(child);
            }
            Collections.sort(children, comparator);
        }
    }

    public BaseCanvasView(Context context) {
        super(context);
        setupView();
    }

    public BaseCanvasView(ModuleContext moduleContext) {
        super(moduleContext);
        setupView();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child.getId() == NO_ID) {
            child.setId(View.generateViewId());
        }
        super.addView(child, index, params);

        // An enabled child takes the container's enabled state; a child added already disabled
        // stays disabled.
        if (child.isEnabled()) {
            child.setEnabled(isEnabled());
        }

        final StyleData styleData = getStyleData(child);
        if (styleData.getOrder() != 0) {
            orderDirty = true;
        }

        if (styleData.isLayer()) {
            enableLayer();
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingIndex) {
        if (!orderDirty) {
            return drawingIndex;
        }
        return getChildIndex(drawingIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        sortChildren();
    }

    @Override
    public String toString() {
        return "[container]";
    }
}
