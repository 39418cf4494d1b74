/*
 * Base for script-facing modules. It routes property reads and option updates for a target to the
 * accessor returned by getPropertyAccessor, and gives subclasses the shared context and its
 * operator registry.
 */
package com.dorrobex.core.module;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.operator.registry.OperatorRegistry;

public abstract class ModuleBase<T> extends OperatorAdapter<T> {

    private final ModuleContext context;

    public ModuleBase(ModuleContext context) {
        this.context = context;
    }

    @Override
    public final Object readProperty(T target, String propertyName) {
        // The bridge-object name is answered before any accessor lookup; other names return null
        // when the subclass supplies no accessor.
        if("bridge-object".equals(propertyName)) return getDefaultValue();
        ClickListener<T> css = getPropertyAccessor(target);
        if (css != null) {
            return css.readProperty(target, propertyName);
        }
        return null;
    }

    protected final ModuleContext getContext() {
        return context;
    }

    public final <O> O getModuleValue(String holderName, Class<O> type) {
        return getModuleManager().getObjectAs(holderName, type);
    }

    public final OperatorRegistry getModuleManager() {
        return getContext().getViewTree();
    }

    @Override
    public void applyOptions(T target, JsonMap options) {
        // Null or empty options are skipped without fetching an accessor.
        if (options != null && !options.isEmpty()) {
            ClickListener<T> css = getPropertyAccessor(target);
            if (css != null) {
                css.applyOptions(target, options);
            }
        }
    }

}
