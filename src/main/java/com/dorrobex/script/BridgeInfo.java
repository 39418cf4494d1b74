package com.dorrobex.script;

import com.dorrobex.core.JsonMap;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * The page's script runtime and the thread it runs on; builds script values from Java ones.
 */
public class BridgeInfo {

    private final V8 runtime;
    private final ScriptThread scriptThread;

    BridgeInfo(V8 runtime, ScriptThread scriptThread) {
        this.runtime = runtime;
        this.scriptThread = scriptThread;
    }

    V8 getRuntime() {
        return runtime;
    }

    public ScriptThread getScriptThread() {
        return scriptThread;
    }

    public V8Object createObject() {
        return new V8Object(runtime);
    }

    public V8Array createArray() {
        return new V8Array(runtime);
    }

    public V8ArrayBuffer createArrayBuffer(int size) {
        return new V8ArrayBuffer(runtime, size);
    }

    /**
     * Adds the value as a global; the handle is released, the global stays.
     */
    public void addGlobal(String name, V8Object value) {
        runtime.add(name, value);
        // The caller must not use value after this call.
        value.close();
    }

    public Object executeScript(String source, String name, int line) {
        return runtime.executeScript(source, name, line);
    }

    /**
     * Runs the source as a CommonJS-style module (module, exports) and returns module.exports.
     */
    public Object executeModuleScript(String name, String source, String appId, String path, int line) {
        // The newline before the closing brace keeps a line comment at the end of the source from
        // swallowing it.
        V8Function function = (V8Function) runtime.executeScript("(function(module,exports){" + source + "\n})", path, line);
        V8Object module = createObject();
        V8Object exports = createObject();
        V8Array args = createArray();
        try {
            module.add("id", name);
            module.add("appId", appId);
            module.add("exports", exports);
            args.push(module).push(exports);
            // Called with a null receiver, passing module and exports as the two parameters.
            function.call(null, args);
            // If this is a handle, it is a new one that the caller closes. Closing module below
            // does not close it.
            return module.get("exports");
        } finally {
            // Closed even when the call throws, so a failing module leaves no open handles.
            args.close();
            exports.close();
            module.close();
            function.close();
        }
    }

    /**
     * Appends a Java value, converted as toScript does.
     */
    public void push(V8Array array, Object value) {
        Object item = toScript(value);
        if (item == null) {
            array.pushNull();
        } else if (item instanceof V8Value) {
            array.push((V8Value) item);
            // Only a handle that toScript created is closed. A handle the caller passed in stays
            // open.
            release(value, item);
        } else if (item instanceof Integer) {
            array.push((int) (Integer) item);
        } else if (item instanceof Number) {
            array.push(((Number) item).doubleValue());
        } else if (item instanceof Boolean) {
            array.push((boolean) (Boolean) item);
        } else {
            // Every other case is a String, because toScript turns anything it does not know into
            // text.
            array.push((String) item);
        }
    }

    private void put(V8Object object, String key, Object value) {
        Object item = toScript(value);
        if (item == null) {
            object.addNull(key);
        } else if (item instanceof V8Value) {
            object.add(key, (V8Value) item);
            release(value, item);
        } else if (item instanceof Integer) {
            object.add(key, (int) (Integer) item);
        } else if (item instanceof Number) {
            object.add(key, ((Number) item).doubleValue());
        } else if (item instanceof Boolean) {
            object.add(key, (boolean) (Boolean) item);
        } else {
            object.add(key, (String) item);
        }
    }

    /**
     * A handle made here for a nested value is released once it is stored; the caller's own
     * handles stay open.
     */
    private static void release(Object value, Object item) {
        // Compares identity: the two are the same object only when the caller passed a handle
        // directly.
        if (item != value) {
            ((V8Value) item).close();
        }
    }

    /**
     * Java to script: null, strings, numbers (Integer stays an integer, other numbers become
     * doubles), booleans and handles as they are; JsonMap and Map become objects, collections and
     * object arrays arrays; anything else its text.
     */
    Object toScript(Object value) {
        if (value instanceof JsonMap) {
            // The JsonMap is replaced by its plain form first, which the checks below then
            // convert.
            value = JsonMap.toPlain(value);
        }
        if (value == null || value instanceof V8Value || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Short and Byte widen to int, so they reach scripts as integers too.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).intValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            V8Object object = createObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys become text: 1 becomes "1" and a null key becomes "null".
                put(object, String.valueOf(entry.getKey()), entry.getValue());
            }
            return object;
        }
        // Only object arrays match here. An int[] is not an Object[] and falls through to its
        // text.
        if (value instanceof Collection || value instanceof Object[]) {
            V8Array array = createArray();
            Iterable<?> items = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            for (Object item : items) {
                // Nested values go through push, so they are converted and released the same way.
                push(array, item);
            }
            return array;
        }
        return String.valueOf(value);
    }

    void release() {
        // After this, no handle made from the runtime can be used.
        runtime.close();
    }
}
