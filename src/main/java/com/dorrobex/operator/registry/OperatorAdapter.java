/*
 * Supplies do-nothing and null-returning defaults for Operator, so a concrete operator overrides
 * only what it uses; being abstract, it leaves any other Operator methods to subclasses.
 */
package com.dorrobex.operator.registry;

import com.dorrobex.core.JsonMap;
import com.dorrobex.script.CallbackHolder;

public abstract class OperatorAdapter<T> implements Operator<T> {
    @Override
    public Object readProperty(T instance, String attr) {
        return null;
    }

    @Override
    public ClickListener<T> getPropertyAccessor(T instance) {
        // Null makes OperatorDispatcher.getProperty skip the accessor and fall back to
        // readProperty.
        return null;
    }

    @Override
    public Object invoke(T instance, String type, JsonMap args, CallbackHolder cb) {
        return null;
    }

    @Override
    public void onAttributeChanged(String id, T instance, String attr, boolean enabled) {

    }

    @Override
    public void onRelease(T instance) {
    }

    @Override
    public T createObject(String id, JsonMap options) {
        return null;
    }

    @Override
    public void onRegister(String id, T ctx) {
    }

    @Override
    public void applyOptions(T ctx, JsonMap options) {
    }

    /**
     * Not an Operator override; null unless a subclass overrides it.
     */
    public Object getDefaultValue() {
        return null;
    }
}
