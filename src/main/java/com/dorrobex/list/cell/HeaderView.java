package com.dorrobex.list.cell;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.container.BaseCanvasView;

/**
 * A child of a list that the list shows as a header row, before the data rows.
 */
public class HeaderView extends BaseCanvasView {

    /**
     * No behaviour of its own beyond BaseCanvasView.
     */
    public HeaderView(ModuleContext context) {
        super(context);
    }
}
