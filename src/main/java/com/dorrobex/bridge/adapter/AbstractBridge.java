/*
 * Implements ModuleApi by forwarding each interface method, with its arguments unchanged, to one
 * abstract method that a subclass supplies. The methods that take a JsonMap first narrow it to
 * Request. Subclasses therefore implement only the abstract set, and the ValueResult and
 * ResourceHandle they return satisfy the Result and Handle types the interface asks for.
 */
package com.dorrobex.bridge.adapter;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.module.ModuleApi;
import com.dorrobex.core.component.widget.frame.Handle;
import com.dorrobex.core.component.widget.frame.Result;

public abstract class AbstractBridge implements ModuleApi {
    @Override
    public Object get(String name) {
        return readNamed(name);
    }

    @Override
    public Object getAt(int index) {
        return readIndexed(index);
    }

    @Override
    public Object invoke(String name, String key) {
        return getOption(name, key);
    }

    @Override
    public void store(String key, String value) {
        setOption(key, value);
    }

    @Override
    public Object invoke(String name, String method, JsonMap options) {
        // The options map is cast to Request; a JsonMap of any other type throws
        // ClassCastException here, as in getAt, createResult and createHandle.
        return invokeMethod(name, method, (Request) options);
    }

    @Override
    public Object getAt(int index, JsonMap options) {
        return getValueAt(index, (Request) options);
    }

    @Override
    public Result createResult(JsonMap options) {
        // The cast selects the abstract createResult(Request) overload. Without it the call would
        // resolve to this same method and recurse until the stack overflows.
        return createResult((Request) options);
    }

    @Override
    public Handle createHandle(JsonMap options) {
        // As in createResult, the cast routes the call to the abstract Request overload rather
        // than back into this method.
        return createHandle((Request) options);
    }

    public abstract Object readNamed(String name);

    public abstract Object readIndexed(int index);

    public abstract Object getOption(String name, String key);

    public abstract void setOption(String key, String value);

    public abstract Object invokeMethod(String name, String method, Request options);

    public abstract Object getValueAt(int index, Request options);

    public abstract ValueResult createResult(Request options);

    public abstract ResourceHandle createHandle(Request options);

}
