/*
 * Base for the h1 to h6 widgets. It reports type "h", lets SpanWidget build the text view and then
 * forces a bold typeface onto that view.
 */
package com.dorrobex.a.h.b.heading;

import android.graphics.Typeface;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.text.AutoLineTextView;
import com.dorrobex.a.h.b.span.SpanWidget;

public class HeadingWidget extends SpanWidget {
    public HeadingWidget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h";
    }

    @Override
    public AutoLineTextView createView(JsonMap options) {
        AutoLineTextView atv = super.createView(options);
        // This runs after the parent has built the view, so bold replaces any typeface chosen
        // during the parent's setup.
        atv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return atv;
    }
}
