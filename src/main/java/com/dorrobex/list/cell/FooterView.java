package com.dorrobex.list.cell;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.container.BaseCanvasView;

/**
 * A child of a list that the list shows as a footer row, after the data rows.
 */
public class FooterView extends BaseCanvasView {

    /**
     * No behaviour of its own beyond BaseCanvasView.
     */
    public FooterView(ModuleContext context) {
        super(context);
    }
}
