/*
 * Registers the plain "view" container type and creates a ViewWidget on the page context for each
 * instance; event handling passes straight to the base class.
 */
package com.dorrobex.core.component.widget.view;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.container.ComponentView;

public class ViewComponent extends ComponentView {

    public ViewComponent(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "view";
    }

    @Override
    public View createView(final JsonMap options) {
        ViewWidget view = new ViewWidget(getPageContext());
        return view;
    }

    @Override
    public void handleEvent(String eventType, View view, String id, boolean enabled) {
        super.handleEvent(eventType, view, id, enabled);
    }
}
