// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/** Handle onto a script object (a Rhino Scriptable); a handle with no object stands for undefined. */
public class V8Object extends V8Value {
    Scriptable obj;

    /** Creates a new empty script object. */
    public V8Object(V8 v8) {
        this(v8, v8.create("Object"));
    }

    V8Object(V8 v8, Scriptable obj) {
        super(v8);
        this.obj = obj;
    }

    @Override
    Object jsValue() {
        return obj == null ? Undefined.instance : obj;
    }

    /** The wrapped object, after checking this handle may be used. */
    Scriptable so() {
        if (obj == null) {
            throw new UnsupportedOperationException("undefined");
        }
        checkUsable();
        return obj;
    }

    @Override
    public boolean isUndefined() {
        return obj == null;
    }

    @Override
    public void close() {
        // Closing here only sets the released flag, and a handle with no object is never marked;
        // J2V8's close() frees the native V8 handle behind the object.
        if (obj != null) {
            released = true;
        }
    }

    // ---- writing properties

    V8Object put(String key, Object js) {
        Scriptable o = so();
        v8.enter(cx -> {
            ScriptableObject.putProperty(o, key, js);
            return null;
        });
        return this;
    }

    public V8Object add(String key, int value) {
        return put(key, value);
    }

    public V8Object add(String key, double value) {
        return put(key, value);
    }

    public V8Object add(String key, boolean value) {
        return put(key, value);
    }

    public V8Object add(String key, String value) {
        return put(key, value);
    }

    public V8Object add(String key, V8Value value) {
        return put(key, v8.toJS(value));
    }

    public V8Object addNull(String key) {
        return put(key, null);
    }

    public V8Object addUndefined(String key) {
        return put(key, Undefined.instance);
    }

    public V8Object registerJavaMethod(JavaCallback callback, String jsFunctionName) {
        Scriptable o = so();
        v8.enter(cx -> {
            ScriptableObject.putProperty(o, jsFunctionName, new JavaMethod(cx, v8, callback, jsFunctionName));
            return null;
        });
        return this;
    }

    // ---- reading properties

    Object raw(String key) {
        Scriptable o = so();
        return V8.undef(v8.enter(cx -> ScriptableObject.getProperty(o, key)));
    }

    public boolean contains(String key) {
        Scriptable o = so();
        return v8.enter(cx -> ScriptableObject.hasProperty(o, key));
    }

    public String[] getKeys() {
        Object[] ids = so().getIds();
        String[] keys = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            keys[i] = String.valueOf(ids[i]);
        }
        return keys;
    }

    public int getType(String key) {
        return V8.typeOf(raw(key));
    }

    public Object get(String key) {
        return v8.wrap(raw(key));
    }

    public int getInteger(String key) {
        return asInt(raw(key), key);
    }

    public double getDouble(String key) {
        return asDouble(raw(key), key);
    }

    public boolean getBoolean(String key) {
        return asBoolean(raw(key), key);
    }

    public String getString(String key) {
        return asString(raw(key), key);
    }

    public V8Object getObject(String key) {
        return asObject(raw(key), key);
    }

    public V8Array getArray(String key) {
        return asArray(raw(key), key);
    }

    // ---- calling functions held in properties

    public Object executeFunction(String name, V8Array parameters) {
        return v8.call(function(name), so(), parameters == null ? new Object[0] : parameters.elements());
    }

    public Object executeJSFunction(String name, Object... parameters) {
        Object[] args = new Object[parameters == null ? 0 : parameters.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = v8.toJS(parameters[i]);
        }
        return v8.call(function(name), so(), args);
    }

    private Function function(String name) {
        Object f = raw(name);
        if (!(f instanceof Function)) {
            throw new V8RuntimeException("'" + name + "' is not a function");
        }
        return (Function) f;
    }

    // ---- shared conversions of a raw Rhino value to the typed getters' results

    int asInt(Object v, Object where) {
        if (v instanceof Number) {
            Number n = (Number) v;
            return n instanceof Integer ? n.intValue() : org.mozilla.javascript.ScriptRuntime.toInt32(n.doubleValue());
        }
        throw mismatch(where, "an integer", v);
    }

    double asDouble(Object v, Object where) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        throw mismatch(where, "a number", v);
    }

    boolean asBoolean(Object v, Object where) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        throw mismatch(where, "a boolean", v);
    }

    String asString(Object v, Object where) {
        if (v == null || v == Undefined.instance) {
            return null;
        }
        if (v instanceof CharSequence) {
            return v.toString();
        }
        throw mismatch(where, "a string", v);
    }

    V8Object asObject(Object v, Object where) {
        if (v == null) {
            return null;
        }
        if (v == Undefined.instance) {
            return V8.UNDEFINED_OBJECT;
        }
        if (v instanceof Scriptable) {
            return (V8Object) v8.wrap(v);
        }
        throw mismatch(where, "an object", v);
    }

    V8Array asArray(Object v, Object where) {
        if (v == null) {
            return null;
        }
        if (v == Undefined.instance) {
            return V8.UNDEFINED_ARRAY;
        }
        Object w = v8.wrap(v);
        if (w instanceof V8Array) {
            return (V8Array) w;
        }
        throw mismatch(where, "an array", v);
    }

    private V8RuntimeException mismatch(Object where, String wanted, Object v) {
        return new V8RuntimeException("Value at '" + where + "' is not " + wanted + " (type " + V8.typeOf(v) + ")");
    }

    @Override
    public String toString() {
        if (obj == null) {
            return "undefined";
        }
        if (released || v8.released) {
            return "[released]";
        }
        try {
            return v8.enter(cx -> Context.toString(obj));
        } catch (RuntimeException e) {
            return "[object " + obj.getClassName() + "]";
        }
    }
}
