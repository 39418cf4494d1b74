package com.dorrobex.operator.registry;

import com.dorrobex.core.JsonMap;

/**
 * Reads and applies the properties of one kind of object.
 */
public interface ClickListener<T> {
    Object readProperty(T instance, String property);

    void applyOptions(T instance, JsonMap options);
}
