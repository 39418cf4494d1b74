/*
 * Reuses SelectComponent unchanged, passing the module context through and overriding only getType
 * to report "select".
 */
package com.dorrobex.a.h.b.select;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.selectpicker.SelectComponent;

public class SelectWidget extends SelectComponent {

    public SelectWidget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "select";
    }

}
