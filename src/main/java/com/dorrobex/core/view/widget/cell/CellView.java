package com.dorrobex.core.view.widget.cell;

import android.view.View;

import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.core.view.widget.element.ElementContainer;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Template cell of a list or a swiper. Its element description (given when the cell is moved
 * into its parent) builds copies through ViewBuilder; a copy registers its descendants, which
 * bind finds by id or name when it applies the attributes the cell's script callback returns.
 */
public class CellView extends BaseCanvasView implements ElementContainer {
    /**
     * Views registered by copies built from this cell, kept in registration order; duplicates
     * stay.
     */
    private final List<View> views = new ArrayList<>();
    private JsonMap elements;
    /**
     * Width-to-height ratio of the cell; 0 or less leaves the height to the layout.
     */
    private float estimatedSize;

    public CellView(ModuleContext context) {
        super(context);
    }

    @Override
    public void setElements(JsonMap elements) {
        this.elements = elements;
    }

    /**
     * A new cell built from this cell's element description; null when it has none.
     */
    public CellView copy() {
        // The cast expects the description's root to build a CellView.
        return (CellView) ViewBuilder.createViewTree(getModuleContext(), null, elements);
    }

    /**
     * The view type is the hash of the cell's type name (its "name" attribute).
     */
    public boolean matchesType(int viewType) {
        String type = ViewBuilder.getViewType(this);
        // A cell without a type name matches no view type.
        return type != null && StringUtils.hash(type) == viewType;
    }

    public void setEstimatedSize(float size) {
        estimatedSize = size;
    }

    /** The row index, read back by click events. */
    public void setIndex(int index) {
        ViewBuilder.setViewIndex(this, index);
    }

    public void bind(int index, Object item) {
        // The index is set before binding, so it is already current while the item is bound.
        setIndex(index);
        ViewBuilder.bindData(getModuleContext(), this, item, index);
    }

    public void registerView(View view) {
        views.add(view);
    }

    /**
     * The cell's id, which names the script callback that returns its children's attributes.
     */
    public String getCellId() {
        return ViewBuilder.getViewId(this);
    }

    public View findView(String name) {
        // The first registered view that carries the flag wins; null when none does.
        for (View view : views) {
            if (ViewBuilder.hasViewFlag(view, name)) {
                return view;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width is turned into a height. For example, width 300 px with ratio 1.5
        // gives an exact height of 200 px, replacing the parent's height spec.
        if (estimatedSize > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = Math.round(MeasureSpec.getSize(widthMeasureSpec) / estimatedSize);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
