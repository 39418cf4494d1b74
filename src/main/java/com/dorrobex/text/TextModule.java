package com.dorrobex.text;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.core.operator.ViewOperator;

/**
 * The "text" view module: creates AutoLineTextView instances, and all of them share one
 * TextStyleHandler.
 */
public class TextModule extends BaseViewComponent {


    private final TextStyleHandler textHandler;

    public TextModule(ModuleContext context) {
        super(context);
        textHandler = new TextStyleHandler<>(context);
    }

    @Override
    public View makeView(JsonMap options) {
        return createView(options);
    }

    public ViewOperator<AutoLineTextView> getHandler(AutoLineTextView obj) {
        return textHandler;
    }

    @Override
    public ViewOperator getOperator(Object obj) {
        // Only AutoLineTextView objects are accepted here; any other object throws
        // ClassCastException.
        return getHandler((AutoLineTextView) obj);
    }

    @Override
    public String getName() {
        return "text";
    }

    public AutoLineTextView createView(JsonMap options) {
        return new AutoLineTextView(getContext());
    }
}
