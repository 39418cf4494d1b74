/*
 * Registers text views under type "text": createView builds an AutoLineTextView, and property
 * access for every such view goes through one shared TextStyleHandler.
 */
package com.dorrobex.text;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.operator.registry.ClickListener;

public class TextModule extends BaseViewComponent {


    private final TextStyleHandler textHandler;

    public TextModule(ModuleContext context) {
        super(context);
        textHandler = new TextStyleHandler<>(context);
    }

    public ClickListener<AutoLineTextView> getHandler(AutoLineTextView obj) {
        // Every view gets the same handler instance; the argument is not read.
        return textHandler;
    }

    @Override
    public ClickListener getPropertyAccessor(Object obj) {
        // The object must be an AutoLineTextView, or the cast throws ClassCastException.
        return getHandler((AutoLineTextView) obj);
    }

    @Override
    public String getType() {
        return "text";
    }

    public AutoLineTextView createView(JsonMap options) {
        return new AutoLineTextView(getContext());
    }
}
