/*
 * Reuses TextModule unchanged apart from getType, which reports "span"; the heading and paragraph
 * widgets extend it.
 */
package com.dorrobex.a.h.b.span;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.text.TextModule;

public class SpanWidget extends TextModule {
    public SpanWidget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "span";
    }
}
