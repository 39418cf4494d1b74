/*
 * A DivWidget whose only change is to report "li" as its element type; everything else is
 * inherited.
 */
package com.dorrobex.a.h.b.list;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.b.div.DivWidget;

public class ListItemTag extends DivWidget {
    public ListItemTag(ModuleContext moduleContext) {
        super(moduleContext);
    }

    @Override
    public String getType() {
        return "li";
    }
}
