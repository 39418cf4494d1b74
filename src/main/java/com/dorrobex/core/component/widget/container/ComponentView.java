/*
 * Registers the composite component type. createView builds a BaseCanvasView for the page, and
 * property reads and writes for every such view go to one ContainerComponent shared by all
 * targets.
 */
package com.dorrobex.core.component.widget.container;

import android.view.View;

import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;

public class ComponentView extends BaseViewComponent {


    private final ClickListener delegate;

    public ComponentView(ModuleContext context) {
        super(context);
        delegate = new ContainerComponent<>(context);
    }


    /**
     * The target is ignored, and every view gets the same delegate.
     */
    public ClickListener<View> getDelegate(View target) {
        return delegate;
    }

    @Override
    public ClickListener getPropertyAccessor(Object target) {
        return getDelegate((View) target);
    }

    @Override
    public String getType() {
        return "composite";
    }

    @Override
    public View createView(JsonMap options) {
        return new BaseCanvasView(getPageContext());
    }
}
