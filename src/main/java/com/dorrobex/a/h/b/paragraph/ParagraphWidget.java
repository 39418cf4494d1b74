/*
 * Paragraph text component built on SpanWidget. It reports type "p", pins its text to the top-left
 * of the view and returns an attribute map with a 16px vertical margin.
 */
package com.dorrobex.a.h.b.paragraph;

import android.view.Gravity;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.text.AutoLineTextView;
import com.dorrobex.a.h.b.span.SpanWidget;

public class ParagraphWidget extends SpanWidget {

    public ParagraphWidget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "p";
    }

    @Override
    public AutoLineTextView createView(JsonMap options) {
        AutoLineTextView view = super.createView(options);
        // Gravity is set after the parent builds the view, so it replaces any gravity set there.
        view.setGravity(Gravity.LEFT | Gravity.TOP);
        return view;
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap style = new JsonMap();
        style.put("margin", "16px 0px");
        return style;
    }
}
