package com.dorrobex.a.h.b.div;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.widget.component.container.ContainerComponent;

/**
 * Plain container for the "div" tag; all layout behaviour comes from ContainerComponent.
 */
public class DivWidget extends ContainerComponent {

    public DivWidget(ModuleContext pageContext) {
        super(pageContext);
    }

    @Override
    public String getTagName() {
        return "div";
    }
}
