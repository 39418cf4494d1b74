/*
 * Creates and binds cells through the list's renderer unless the list has CellView templates, in
 * which case both steps fall back to CellAdapter. The cell type name recovered from the view type
 * selects the template and is passed again at bind time with the holder's tag.
 */
package com.dorrobex.list.cell;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.cell.CellView;

/**
 * Adapter whose cells are created and filled from templates through the list's renderer.
 */
class TemplateCellAdapter extends CellAdapter {

    public TemplateCellAdapter(ModuleContext context, CellListView owner) {
        super(context, owner);
    }

    @Override
    protected final void bindCell(ListItemHolder holder, int viewType, int index) {
        if (usesNativeCells()) {
            super.bindCell(holder, viewType, index);
            return;
        }

        Object item = getItem(index);
        String cellType = getCellTypeName(viewType);
        getRenderer().sendCall(holder.tag, cellType, item, index);

        CellView cell = (CellView) holder.itemView;
        cell.setIndex(index);
        applyItemSize(cell, item);
    }

    @Override
    protected final ListItemHolder createCell(ViewGroup parent, int viewType) {
        if (usesNativeCells()) {
            return super.createCell(parent, viewType);
        }

        // The first item serves as the sample passed to the renderer for every view type.
        Object item = getItem(0);
        String cellType = getCellTypeName(viewType);
        String template = getRenderer().callReturningString(cellType, item, -1);
        // A null template name yields a plain CellView, and wrapView then stores a null tag.
        View view = template != null ? inflateView(template) : new CellView(this.context);
        return wrapView(view, template);
    }
}
