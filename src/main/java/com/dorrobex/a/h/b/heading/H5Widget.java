/*
 * Heading level five: reports type "h5", builds its view through HeadingWidget and returns a new
 * attribute map for 13.2px bold text on every call.
 */
package com.dorrobex.a.h.b.heading;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.text.AutoLineTextView;

public class H5Widget extends HeadingWidget {

    public H5Widget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h5";
    }

    @Override
    public AutoLineTextView createView(JsonMap options) {
        return super.createView(options);
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap style = new JsonMap();
        // Two-value margin shorthand: 26.72px above and below, 0px at the sides.
        style.put("margin", "26.72px 0px");
        style.put("fontSize", "13.2px");
        style.put("fontWeight", "bold");
        return style;
    }

}
