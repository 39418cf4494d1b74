/*
 * Stores one script callback, cast from a plain object to a V8Function.
 */
package com.dorrobex.script;

import com.eclipsesource.v8.V8Function;

public class CallbackHolder {

    private V8Function callback = null;

    public void setCallback(Object function) {
        this.callback = (V8Function) function;
    }
}
