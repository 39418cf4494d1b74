/*
 * Heading level three: reports type "h3", builds its view through HeadingWidget and returns a new
 * attribute map for 18.7px bold text on every call.
 */
package com.dorrobex.a.h.b.heading;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.text.AutoLineTextView;

public class H3Widget extends HeadingWidget {

    public H3Widget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h3";
    }

    @Override
    public AutoLineTextView createView(JsonMap options) {
        return super.createView(options);
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap style = new JsonMap();
        // Two-value margin shorthand: 16px above and below, 0px at the sides.
        style.put("margin", "16px 0px");
        style.put("fontSize", "18.7px");
        style.put("fontWeight", "bold");
        return style;
    }

}
