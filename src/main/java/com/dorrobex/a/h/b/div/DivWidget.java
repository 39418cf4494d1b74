/*
 * Reuses ComponentView unchanged, passing the module context through and overriding only getType
 * so it reports "div".
 */
package com.dorrobex.a.h.b.div;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.container.ComponentView;

public class DivWidget extends ComponentView {

    public DivWidget(ModuleContext pageContext) {
        super(pageContext);
    }

    @Override
    public String getType() {
        return "div";
    }
}
