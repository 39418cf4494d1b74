/*
 * Property handler for BaseCanvasView containers. Both overrides pass straight to ViewComponent,
 * so a container reads and applies exactly the options a plain view does.
 */
package com.dorrobex.core.component.widget.container;

import com.dorrobex.component.view.ViewComponent;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;

public class ContainerComponent<T extends BaseCanvasView> extends ViewComponent<T> {

    public ContainerComponent(ModuleContext context) {
        super(context);
    }

    @Override
    public Object readProperty(T target, String property) {
        return super.readProperty(target, property);
    }

    @Override
    public void applyOptions(T target, JsonMap options) {
        super.applyOptions(target, options);
    }
}
