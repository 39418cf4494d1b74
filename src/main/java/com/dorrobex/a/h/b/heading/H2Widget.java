/*
 * Heading level two: reports type "h2", builds its view through HeadingWidget and returns a new
 * attribute map for 24px bold text on every call.
 */
package com.dorrobex.a.h.b.heading;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.text.AutoLineTextView;

public class H2Widget extends HeadingWidget {

    public H2Widget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h2";
    }

    @Override
    public AutoLineTextView createView(JsonMap options) {
        return super.createView(options);
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap style = new JsonMap();
        // Two-value margin shorthand: 13px above and below, 0px at the sides.
        style.put("margin", "13px 0px");
        style.put("fontSize", "24px");
        style.put("fontWeight", "bold");
        return style;
    }

}
