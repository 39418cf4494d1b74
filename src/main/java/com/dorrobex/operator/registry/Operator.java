package com.dorrobex.operator.registry;

import com.dorrobex.core.JsonMap;
import com.dorrobex.script.CallbackHolder;

/**
 * What the dispatcher calls for one type of script object: create, register, update, invoke,
 * read, bind events and release. getType is the type name scripts create it by.
 */
public interface Operator<T> {
    String getType();

    T createObject(String id, JsonMap options);

    void onRegister(String id, T instance);

    void applyOptions(T instance, JsonMap options);

    /**
     * type is the name of the method being called, and the return value is the call's result.
     */
    Object invoke(T instance, String type, JsonMap args, CallbackHolder cb);

    Object readProperty(T instance, String attr);

    /**
     * Asked per instance, so one operator can hand different accessors to different objects.
     */
    ClickListener<T> getPropertyAccessor(T instance);

    void onAttributeChanged(String id, T instance, String attr, boolean enabled);

    void onRelease(T instance);
}
