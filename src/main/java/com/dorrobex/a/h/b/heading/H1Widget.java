/*
 * Heading level one: reports type "h1", builds its view through HeadingWidget and returns a new
 * attribute map for 32px bold text on every call.
 */
package com.dorrobex.a.h.b.heading;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.text.AutoLineTextView;

public class H1Widget extends HeadingWidget {

    public H1Widget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h1";
    }

    @Override
    public AutoLineTextView createView(JsonMap options) {
        return super.createView(options);
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap style = new JsonMap();
        // Two-value margin shorthand: 11px above and below, 0px at the sides.
        style.put("margin", "11px 0px");
        style.put("fontSize", "32px");
        style.put("fontWeight", "bold");
        return style;
    }

}
