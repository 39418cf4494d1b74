package com.dorrobex.operator.registry;

import com.dorrobex.core.JsonMap;

/**
 * A ClickListener that reads nothing and applies nothing until a subclass says otherwise.
 */
public abstract class ModuleConfig<T> implements ClickListener<T> {
    @Override
    public Object readProperty(T instance, String property) {
        // Every property reads as null unless a subclass overrides this.
        return null;
    }

    @Override
    public void applyOptions(T instance, JsonMap options) {
    }
}
