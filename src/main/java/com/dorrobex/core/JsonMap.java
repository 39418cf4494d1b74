/*
 * Keeps a string-keyed JSON object in the inherited data map, and nested objects are stored as
 * JsonMap. fromMap and wrapPlain wrap plain Maps into JsonMap recursively, including inside Lists.
 * toPlain, toPlainMap and toPlainList reverse this into HashMaps and ArrayLists, which toMap and
 * toJSONObject build on. Typed readers sit on top of get. getPath walks nested JsonMaps by dotted
 * key. getList checks element types and converts numeric elements when asked for a Number subtype.
 * getFont builds a FontSize from a nested map.
 */
package com.dorrobex.core;

import com.dorrobex.bridge.adapter.Request;
import com.dorrobex.core.json.parser.JsonContainer;
import com.dorrobex.core.json.parser.ParseError;
import com.dorrobex.script.BufferUtils;
import com.dorrobex.core.style.unit.FontSize;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Map-backed JSON object whose nested objects are JsonMap instances.
 */
public class JsonMap extends JsonContainer implements Request {

    /**
     * An optional label stored alongside the data; equals ignores it.
     */
    private String name;

    public JsonMap() {
        super();
    }

    public JsonMap(String source) throws ParseError {
        super(source);
    }

    public JsonMap(Map<String, Object> source) {
        super(source);
    }

    public JsonMap(JsonMap source) {
        this(source.getMap());
    }

    /**
     * Returns the argument itself if it is already a JsonMap, and wraps a plain Map. Any other
     * value, including null or a List, yields a new empty JsonMap.
     */
    public static JsonMap coerce(Object object) {
        if (object instanceof JsonMap) {
            return (JsonMap) object;
        }
        object = wrapPlain(object);
        if (object instanceof JsonMap) {
            return (JsonMap) object;
        }
        return new JsonMap();
    }

    private IllegalStateException elementTypeError(Class<?> expectedType) {
        return new IllegalStateException(MessageFormat.format("Collection element is not an instance of {0}",
                expectedType.getSimpleName()));
    }

    /**
     * A null collection counts as matching, and null elements are skipped. So [1, null] passes for
     * Integer, but [1, "a"] fails.
     */
    private boolean allInstancesOf(Collection<?> collection, Class<?> type) {
        if (collection == null) {
            return true;
        }
        for (Object element : collection) {
            if (element != null && !type.isInstance(element)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every element must be a Number, or this throws. Each element is narrowed or widened to the
     * requested type, so [1.5, 2] asked as Integer gives [1, 2]. With a target type outside the
     * six listed, each element is skipped and the result is empty.
     */
    private <T> List<T> convertNumbers(List<T> list, Class<T> type) {
        List<T> result = newList();
        for (T entry : list) {
            if (!(entry instanceof Number)) {
                throw new IllegalStateException("List entry is not of type Number.");
            }
            Number num = (Number) entry;
            Number value;
            if (type == Integer.class) {
                value = Integer.valueOf(num.intValue());
            } else if (type == Float.class) {
                value = Float.valueOf(num.floatValue());
            } else if (type == Double.class) {
                value = Double.valueOf(num.doubleValue());
            } else if (type == Long.class) {
                value = Long.valueOf(num.longValue());
            } else if (type == Short.class) {
                value = Short.valueOf(num.shortValue());
            } else if (type == Byte.class) {
                value = Byte.valueOf(num.byteValue());
            } else {
                continue;
            }
            result.add((T) value);
        }
        return result;
    }

    /**
     * A ParseError from putValue is printed and swallowed, so the caller cannot tell whether the
     * value was stored.
     */
    public final void put(String name, Object value) {
        try {
            super.putValue(name, value);
        } catch (ParseError ex) {
            ex.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void putAllValues(Map<String, Object> source) {
        data.putAll(source);
    }

    /**
     * A key without a dot is read directly. For "a.b.c", it takes getObject("a"), then
     * getObject("b"), then returns get("c"). Any step that is missing or not a JsonMap yields
     * null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getPath(String path) {

        if (!path.contains(".")) {
            return this.getValue(path);
        }
        String[] kv = path.split("\\.");
        int len = kv.length;
        JsonMap root = this.getObject(kv[0]);
        if (root == null) {
            return null;
        }
        String key;
        for (int i = 1; i < len; i++) {
            key = kv[i];
            //if this is the last key
            if (i == len - 1) {
                if (root != null) {
                    return (T) root.get(key);
                } else {
                    return null;
                }
            }
            //change context for each iterate
            if (root != null) {
                root = root.getObject(key);
            } else {
                root = null;
            }
        }

        return null;
    }

    /**
     * A value of any other type, or an absent key, gives null rather than an exception.
     */
    public JsonMap getObject(String name) {
        Object o = get(name);
        if (o != null && o instanceof JsonMap) {
            return (JsonMap) o;
        }
        return null;
    }
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        return (T) get(key);
    }

    /**
     * Returns null for an absent key and throws when the value is not a List. A null class returns
     * the list unchecked. If all non-null elements already match, the same list is returned;
     * otherwise a Number type gets a converted new list and any other type throws.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> primitiveClass) {
        List<T> val = (List<T>) getValue(key);
        if (val == null) {
            return null;
        }
        if (!List.class.isInstance(val)) {
            throw new IllegalStateException(MessageFormat.format("Attribute ''{0}'' is not an instance of {1} but of {2}",
                    key, List.class.getName(), val.getClass().getName()));
        }
        if (primitiveClass == null) {
            return val;
        }

        boolean isInstance = allInstancesOf(val, primitiveClass);
        if (isInstance) {
            return val;
        } else {
            if (Number.class.isAssignableFrom(primitiveClass)) {
                return convertNumbers(val, primitiveClass);
            } else {
                throw elementTypeError(primitiveClass);
            }
        }
    }

    public JsonMap getJsonMap(String nodeStr) {
        return getObject(nodeStr);
    }

    /**
     * Returns a new, empty JsonMap carrying only this map's name; no entries are copied.
     */
    public JsonMap copy() {
        JsonMap map = new JsonMap();
        map.setName(this.getName());
        return map;
    }

    /**
     * This is the backing map itself, so changes made through it change this JsonMap.
     */
    public Map<String, Object> getMap() {
        return data;
    }

    /**
     * Keys from temp overwrite equal keys here, and nested values are shared rather than copied.
     */
    public void merge(JsonMap temp) {
        if (temp != null) {
            this.putAllValues(temp.data);
        }
    }

    /**
     * Any exception from the cast or from FontSize.create is rethrown as IllegalStateException,
     * with the key in the message.
     */
    public FontSize getFont(String key) {
        try {
            return FontSize.create((JsonMap) getValue(key));
        } catch (Exception ex) {
            throw new IllegalStateException("Could not create Font from " + key, ex);
        }

    }






    @Override
    public final String toJsonString() {
        return toString();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean containsKey(String key) {
        if (key != null)
            return data.containsKey(key);
        else
            return false;
    }

    @Override
    public JSONObject toJSONObject()
    {
        return new JSONObject(toMap(this));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // The class must be exactly JsonMap, so an instance of a subclass is never equal to this
        // one.
        if (obj == null || obj.getClass() != JsonMap.class)
            return false;
        return data.equals(((JsonMap) obj).data);
    }

    /**
     * A ParseError from putEntry is ignored, so the returned map may lack the entry.
     */
    public static JsonMap of(String key, Object value) {
        JsonMap map = new JsonMap();
        try {
            map.putEntry(key, value);
        } catch (ParseError ex) {
        }
        return map;
    }

    /**
     * Values that are neither JsonMap nor List are returned as they are.
     */
    public static Object toPlain(Object object) {
        if (object instanceof JsonMap) {
            return toPlainMap((JsonMap) object);
        } else if (object instanceof List<?>) {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) object;
            return toPlainList(list);
        }
        return object;
    }

    public static Object toPlainMap(JsonMap jsonMap) {
        Map<String, Object> result = new HashMap<String, Object>();

        for (Map.Entry<String, Object> entry : jsonMap.data.entrySet()) {
            result.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return result;
    }

    public static List<Object> toPlainList(List<Object> list) {
        List<Object> result = new ArrayList<Object>(list.size());
        for (Object entry : list) {
            result.add(JsonMap.toPlain(entry));
        }
        return result;
    }

    private static Object wrapPlain(Object object) {
        if (object instanceof Map) {
            return fromMap((Map<?, ?>) object);
        } else if (object instanceof List<?>) {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) object;
            return fromPlainList(list);
        }
        return object;
    }

    /**
     * Each key is cast to String, so a non-String key throws ClassCastException. Values that
     * BufferUtils.isNullValue flags are left out, and the rest are wrapped recursively.
     */
    public static JsonMap fromMap(Map<?, ?> map) {
        JsonMap result = new JsonMap();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String name = (String) entry.getKey();
            Object value = entry.getValue();
            if(BufferUtils.isNullValue(value)){
                continue;
            }
            value = wrapPlain(value);
            result.put(name, value);
        }
        return result;
    }

    private static List<Object> fromPlainList(List<Object> list) {
        List<Object> result = newList(list.size());
        for (Object entry : list) {
            result.add(wrapPlain(entry));
        }
        return result;
    }

    /**
     * The whole structure will be copied
     */
    public static Map<String, Object> copyToMap(JsonMap jsonMap) {
        Map<String, Object> result = new HashMap<String, Object>();

        for (Map.Entry<String, Object> entry : jsonMap.data.entrySet()) {
            result.put(entry.getKey(), JsonMap.toPlain(entry.getValue()));
        }
        return result;
    }

    /**
     * Convert a JsonMap to Map, includes all values.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(JsonMap jsonMap) {
        // toPlain returns a Map for any JsonMap. The empty fallback covers a null argument, for
        // which toPlain returns null.
        Object result = toPlain(jsonMap);
        if (result instanceof Map) {
            return (Map<String, Object>) result;
        }
        return new HashMap<String, Object>();
    }


    @Override
    public JsonMap createEmpty() {
        return new JsonMap();
    }

    public static JsonMap parse(String source) throws ParseError {
        return new JsonMap(source);
    }

}
