/*
 * Applies the "opacity" key to the view's alpha and returns every other key in a new map for other
 * handlers.
 */
package com.dorrobex.flexstyle;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;

import java.util.Set;

class OpacityStyleHandler extends StyleHandler {

    public OpacityStyleHandler(ModuleContext context) {
        super(context);
    }

    private JsonMap applyOpacityProps(View view, JsonMap styles) {
        JsonMap newStyles = styles.createEmpty();
        Set<String> propNames = styles.keys();
        for (String name : propNames) {
            switch (name) {
                case "opacity":
                    applyOpacity(view, styles);
                    break;
                // Keys other than "opacity" are copied unchanged; the opacity key itself is
                // dropped from the result.
                default:
                    newStyles.put(name, styles.get(name));
            }
        }
        return newStyles;
    }

    private void applyOpacity(View view, JsonMap styles) {
        // A null from getFloat leaves the alpha as it was; otherwise the value goes straight to
        // setAlpha, which expects 0 (transparent) to 1 (opaque).
        Float opacity = styles.getFloat("opacity");
        if (opacity != null) {
            view.setAlpha(opacity);
        }
    }

    @Override
    public JsonMap transform(View view, JsonMap styles) {
        return applyOpacityProps(view, styles);
    }

}
