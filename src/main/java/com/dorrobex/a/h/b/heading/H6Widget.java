/*
 * Heading level six: reports type "h6", builds its view through HeadingWidget and returns a new
 * attribute map for 10.7px bold text on every call.
 */
package com.dorrobex.a.h.b.heading;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.text.AutoLineTextView;

public class H6Widget extends HeadingWidget {

    public H6Widget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h6";
    }

    @Override
    public AutoLineTextView createView(JsonMap options) {
        return super.createView(options);
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap style = new JsonMap();
        // Two-value margin shorthand: 37.2px above and below, 0px at the sides.
        style.put("margin", "37.2px 0px");
        style.put("fontSize", "10.7px");
        style.put("fontWeight", "bold");
        return style;
    }

}
