// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.typedarrays.NativeArrayBuffer;
import org.mozilla.javascript.typedarrays.NativeTypedArrayView;

/**
 * A script runtime: one Rhino Context (interpreted, ES6) entered on the creating thread and one
 * global scope, which this object wraps, so add/get/registerJavaMethod act on globals. Use from
 * another thread enters a like-configured Context for the duration of each call.
 */
public class V8 extends V8Object {
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            configure(cx);
            return cx;
        }
    };

    static final V8Object UNDEFINED_OBJECT = new V8Object(null, null);
    static final V8Array UNDEFINED_ARRAY = new V8Array(null, null);

    final ScriptableObject scope;
    private final Thread owner;

    private static void configure(Context cx) {
        cx.setOptimizationLevel(-1);
        // Rhino in ES6 mode parses less modern script syntax than V8, so scripts that run under
        // J2V8 can fail to compile here.
        cx.setLanguageVersion(Context.VERSION_ES6);
    }

    private V8(String globalAlias) {
        super(null, null);
        Context cx = FACTORY.enterContext();
        configure(cx);
        owner = Thread.currentThread();
        scope = cx.initSafeStandardObjects();
        if (globalAlias != null) {
            ScriptableObject.putProperty(scope, globalAlias, scope);
        }
        v8 = this;
        obj = scope;
    }

    public static V8 createV8Runtime() {
        return new V8(null);
    }

    /** As createV8Runtime(), with the global object also reachable under globalAlias. */
    public static V8 createV8Runtime(String globalAlias) {
        return new V8(globalAlias);
    }

    public static V8Value getUndefined() {
        return UNDEFINED_OBJECT;
    }

    @Override
    public void close() {
        if (released) {
            return;
        }
        released = true;
        if (Thread.currentThread() == owner && Context.getCurrentContext() != null) {
            Context.exit();
        }
    }

    // ---- scripts

    public Object executeScript(String script) {
        return executeScript(script, null, 0);
    }

    /** lineNumber is the zero-based line offset of the script within its file. */
    public Object executeScript(String script, String scriptName, int lineNumber) {
        checkUsable();
        String name = scriptName == null ? "undefined" : scriptName;
        return enter(cx -> {
            Script compiled;
            try {
                compiled = cx.compileString(script, name, lineNumber + 1, null);
            } catch (RhinoException e) {
                throw new V8ScriptCompilationException(e.sourceName() != null ? e.sourceName() : name,
                        e.lineNumber(), e.details(), e.lineSource());
            }
            try {
                return wrap(compiled.exec(cx, scope));
            } catch (RhinoException e) {
                throw executionError(e);
            }
        });
    }

    public void executeVoidScript(String script) {
        executeVoidScript(script, null, 0);
    }

    public void executeVoidScript(String script, String scriptName, int lineNumber) {
        Object result = executeScript(script, scriptName, lineNumber);
        if (result instanceof V8Value) {
            ((V8Value) result).close();
        }
    }

    // ---- internals shared by the handle classes

    /** Runs body with a Context current on this thread, entering one if there is none. */
    <T> T enter(java.util.function.Function<Context, T> body) {
        // J2V8 throws on use from a thread that does not hold the runtime's locker. Here any
        // thread just enters its own Context for the call.
        Context cx = Context.getCurrentContext();
        if (cx != null) {
            return body.apply(cx);
        }
        cx = FACTORY.enterContext();
        try {
            return body.apply(cx);
        } finally {
            Context.exit();
        }
    }

    /** A new empty script object of the named built-in constructor (Object or Array). */
    Scriptable create(String constructor) {
        checkUsable();
        return enter(cx -> "Array".equals(constructor) ? cx.newArray(scope, 0) : cx.newObject(scope));
    }

    NativeArrayBuffer newArrayBuffer(int capacity) {
        checkUsable();
        return (NativeArrayBuffer) enter(cx -> cx.newObject(scope, "ArrayBuffer", new Object[] {capacity}));
    }

    /** Calls a script function and wraps its result; script errors become V8ScriptExecutionException. */
    Object call(Function f, Scriptable thisObj, Object[] args) {
        checkUsable();
        return enter(cx -> {
            try {
                return wrap(f.call(cx, scope, thisObj, args));
            } catch (RhinoException e) {
                throw executionError(e);
            }
        });
    }

    private static V8ScriptExecutionException executionError(RhinoException e) {
        Throwable cause = e instanceof WrappedException ? ((WrappedException) e).getWrappedException() : e.getCause();
        return new V8ScriptExecutionException(e.sourceName(), e.lineNumber(), e.details(), e.lineSource(),
                cause != null ? cause : e);
    }

    /** Rhino's "absent" markers read as undefined. */
    static Object undef(Object v) {
        return v == Scriptable.NOT_FOUND || Undefined.isUndefined(v) ? Undefined.instance : v;
    }

    private static boolean isInt(double d) {
        return d == (int) d && !(d == 0 && 1 / d < 0);
    }

    /** Type code of a raw Rhino value, as V8Array.getType(int) reports it. */
    static int typeOf(Object v) {
        v = undef(v);
        if (v == null) return NULL;
        if (v == Undefined.instance) return UNDEFINED;
        if (v instanceof Number) return isInt(((Number) v).doubleValue()) ? INTEGER : DOUBLE;
        if (v instanceof Boolean) return BOOLEAN;
        if (v instanceof CharSequence) return STRING;
        if (v instanceof NativeArrayBuffer) return V8_ARRAY_BUFFER;
        if (v instanceof NativeTypedArrayView) return V8_TYPED_ARRAY;
        if (v instanceof NativeArray) return V8_ARRAY;
        if (v instanceof Function) return V8_FUNCTION;
        if (v instanceof Scriptable) return V8_OBJECT;
        return UNKNOWN;
    }

    /** Raw Rhino value to what the API hands out: Integer/Double/String/Boolean/null or a handle. */
    Object wrap(Object v) {
        v = undef(v);
        if (v == null) return null;
        if (v == Undefined.instance) return UNDEFINED_OBJECT;
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (isInt(d)) {
                return Integer.valueOf((int) d);
            }
            return Double.valueOf(d);
        }
        if (v instanceof Boolean) return v;
        if (v instanceof CharSequence) return v.toString();
        if (v instanceof NativeArrayBuffer) return new V8ArrayBuffer((NativeArrayBuffer) v, this);
        if (v instanceof NativeTypedArrayView) return new V8TypedArray(this, (NativeTypedArrayView<?>) v);
        if (v instanceof NativeArray) return new V8Array(this, (NativeArray) v);
        if (v instanceof Function) return new V8Function(this, (Function) v);
        if (v instanceof Scriptable) return new V8Object(this, (Scriptable) v);
        return v;
    }

    /** Java value to raw Rhino value: null, String, Number, Boolean, Character or a live handle. */
    Object toJS(Object v) {
        if (v == null) return null;
        if (v instanceof V8Value) {
            V8Value h = (V8Value) v;
            if (!h.isUndefined()) {
                h.checkUsable();
            }
            return h.jsValue();
        }
        if (v instanceof Integer || v instanceof Boolean || v instanceof String) return v;
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof CharSequence || v instanceof Character) return v.toString();
        throw new IllegalArgumentException("Unsupported value for script: " + v.getClass().getName());
    }

    /** A Java exception thrown by a callback, turned into a catchable script Error. */
    static EcmaError scriptError(RuntimeException e) {
        String message = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
        EcmaError error = org.mozilla.javascript.ScriptRuntime.constructError("Error", message);
        error.initCause(e);
        return error;
    }
}
