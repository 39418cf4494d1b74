// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

/** The script function behind registerJavaMethod: arguments go to the callback as a V8Array. */
final class JavaMethod extends BaseFunction {
    private final V8 v8;
    private final JavaCallback callback;
    private final String name;

    JavaMethod(Context cx, V8 v8, JavaCallback callback, String name) {
        this.v8 = v8;
        this.callback = callback;
        this.name = name;
        ScriptRuntime.setFunctionProtoAndParent(this, cx, v8.scope);
    }

    @Override
    public String getFunctionName() {
        return name;
    }

    @Override
    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        V8Array parameters = new V8Array(v8, cx.newArray(v8.scope, args.clone()));
        V8Object receiver = thisObj == null ? V8.UNDEFINED_OBJECT : (V8Object) v8.wrap(thisObj);
        try {
            return v8.toJS(callback.invoke(receiver, parameters));
        } catch (RuntimeException e) {
            throw V8.scriptError(e);
        } finally {
            parameters.close();
            receiver.close();
        }
    }
}
