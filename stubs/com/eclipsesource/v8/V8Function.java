// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.Function;

/** Handle onto a script function (a Rhino Function). */
public class V8Function extends V8Object {

    V8Function(V8 v8, Function function) {
        super(v8, function);
    }

    /** Calls the function; a null receiver means the global object, null parameters no arguments. */
    public Object call(V8Object receiver, V8Array parameters) {
        Function f = (Function) so();
        Object[] args = parameters == null ? new Object[0] : parameters.elements();
        return v8.call(f, receiver == null || receiver.isUndefined() ? v8.scope : receiver.so(), args);
    }
}
