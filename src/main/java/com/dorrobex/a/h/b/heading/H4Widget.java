/*
 * Heading level four: reports type "h4", builds its view through HeadingWidget and returns a new
 * attribute map for 16px bold text on every call.
 */
package com.dorrobex.a.h.b.heading;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.text.AutoLineTextView;

public class H4Widget extends HeadingWidget {

    public H4Widget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h4";
    }

    @Override
    public AutoLineTextView createView(JsonMap options) {
        return super.createView(options);
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap style = new JsonMap();
        // Two-value margin shorthand: 21px above and below, 0px at the sides.
        style.put("margin", "21px 0px");
        style.put("fontSize", "16px");
        style.put("fontWeight", "bold");
        return style;
    }

}
