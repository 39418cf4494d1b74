/*
 * A plain canvas container with no behavior of its own beyond its fixed "[view]" string form.
 */
package com.dorrobex.core.component.widget.view;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.container.BaseCanvasView;

public class ViewWidget extends BaseCanvasView {

    public ViewWidget(ModuleContext context) {
        super(context);
    }

    @Override
    public String toString() {
        return "[view]";
    }

}
