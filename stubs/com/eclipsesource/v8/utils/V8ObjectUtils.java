// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8TypedArray;
import com.eclipsesource.v8.V8Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deep conversion of values read off the runtime into plain Java: arrays become List, objects
 * Map, typed arrays TypedArray, array buffers ArrayBuffer; functions stay V8Function handles;
 * null and undefined become null; Integer/Double/String/Boolean pass through. Shared or cyclic
 * script objects map to the same Java object.
 */
public final class V8ObjectUtils {
    private V8ObjectUtils() {
    }

    public static Object getValue(Object value) {
        return convert(value, null, new HashMap<>());
    }

    /** The element at index converted as getValue does, offering each value to adapter first. */
    public static Object getValue(V8Array array, int index, TypeAdapter adapter) {
        return convert(array.get(index), adapter, new HashMap<>());
    }

    private static int typeOf(Object v) {
        if (v == null) return V8Value.NULL;
        if (v instanceof Integer) return V8Value.INTEGER;
        if (v instanceof Number) return V8Value.DOUBLE;
        if (v instanceof Boolean) return V8Value.BOOLEAN;
        if (v instanceof String) return V8Value.STRING;
        if (!(v instanceof V8Value)) return V8Value.UNKNOWN;
        V8Value h = (V8Value) v;
        if (h.isUndefined()) return V8Value.UNDEFINED;
        if (h instanceof V8TypedArray) return V8Value.V8_TYPED_ARRAY;
        if (h instanceof V8ArrayBuffer) return V8Value.V8_ARRAY_BUFFER;
        if (h instanceof V8Array) return V8Value.V8_ARRAY;
        if (h instanceof V8Function) return V8Value.V8_FUNCTION;
        return V8Value.V8_OBJECT;
    }

    private static Object convert(Object value, TypeAdapter adapter, Map<V8Value, Object> done) {
        if (adapter != null) {
            Object adapted = adapter.adapt(typeOf(value), value);
            if (adapted != TypeAdapter.DEFAULT) {
                return adapted;
            }
        }
        if (!(value instanceof V8Value)) {
            return value;
        }
        V8Value h = (V8Value) value;
        if (h.isUndefined()) {
            return null;
        }
        if (h instanceof V8Function) {
            return h;
        }
        Object seen = done.get(h);
        if (seen != null) {
            return seen;
        }
        if (h instanceof V8TypedArray) {
            return new TypedArray((V8TypedArray) h);
        }
        if (h instanceof V8ArrayBuffer) {
            return new ArrayBuffer((V8ArrayBuffer) h);
        }
        if (h instanceof V8Array) {
            V8Array array = (V8Array) h;
            List<Object> list = new ArrayList<>();
            done.put(h, list);
            for (int i = 0, n = array.length(); i < n; i++) {
                list.add(convert(array.get(i), adapter, done));
            }
            return list;
        }
        V8Object object = (V8Object) h;
        Map<String, Object> map = new HashMap<>();
        done.put(h, map);
        for (String key : object.getKeys()) {
            map.put(key, convert(object.get(key), adapter, done));
        }
        return map;
    }
}
