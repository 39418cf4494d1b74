/*
 * Reuses ContentView with its constructor and behaviour unchanged; the only override makes getType
 * report "body".
 */
package com.dorrobex.a.h.b.body;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.a.body.ContentView;

public class BodyWidget extends ContentView {
    public BodyWidget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "body";
    }
}
