/*
 * A DivWidget whose only change is to report "ul" as its element type; construction and behavior
 * are inherited.
 */
package com.dorrobex.a.h.b.list;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.b.div.DivWidget;

public class UnorderedListTag extends DivWidget {
    public UnorderedListTag(ModuleContext moduleContext) {
        super(moduleContext);
    }

    @Override
    public String getType() {
        return "ul";
    }
}
