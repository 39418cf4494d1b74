/*
 * Holds a JSON object as ordered Java values: the string constructor reads the text with org.json
 * and converts it recursively, so that nested objects become fresh containers from the subclass's
 * createEmpty, arrays become ArrayLists and JSON null becomes plain null. The typed getters coerce
 * what is stored, reading numbers, booleans and text interchangeably, and return null or a default
 * when a value is absent or does not convert. toString walks the same tree back into org.json
 * objects to produce text. Subclasses supply createEmpty and add entries through putValue.
 */
package com.dorrobex.core.json.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The entries of a JSON object, in insertion order. Nested objects are held as instances made by
 * createEmpty, nested arrays as lists.
 */
public abstract class JsonContainer {
    protected final LinkedHashMap<String, Object> data;

    protected JsonContainer() {
        data = new LinkedHashMap<String, Object>();
    }

    protected JsonContainer(Map<String, Object> source) {
        data = new LinkedHashMap<String, Object>(source);
    }

    /**
     * Throws ParseError for malformed text and for valid JSON that is not an object, such as "[1]"
     * or "5".
     */
    protected JsonContainer(String source) throws ParseError {
        this();
        Object value;
        try {
            value = new JSONTokener(source).nextValue();
        } catch (JSONException e) {
            throw new ParseError(e.getMessage(), e);
        }
        if (!(value instanceof JSONObject)) {
            throw new ParseError("Not a JSON object: " + source);
        }
        JSONObject object = (JSONObject) value;
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            data.put(key, fromJson(object.opt(key)));
        }
    }

    /** A new, empty container of this container's own type, for nested objects. */
    public abstract JsonContainer createEmpty();

    /**
     * Each nested object gets its own createEmpty instance, so nested values keep the subclass
     * type, and recursion goes as deep as the nesting.
     */
    private Object fromJson(Object value) throws ParseError {
        if (value instanceof JSONObject) {
            return createEmpty().fill((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = newList(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        // Mapping JSONObject.NULL to null means get cannot tell a stored null from a missing key.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Runs the same key loop as the string constructor, but fills a container that createEmpty has
     * already made.
     */
    private JsonContainer fill(JSONObject object) throws ParseError {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            data.put(key, fromJson(object.opt(key)));
        }
        return this;
    }

    protected static <T> List<T> newList() {
        return new ArrayList<T>();
    }

    protected static <T> List<T> newList(int capacity) {
        return new ArrayList<T>(capacity);
    }

    /** Stores a value; a NaN or infinite number is refused, since JSON cannot hold it. */
    protected void putValue(String name, Object value) throws ParseError {
        // A Double.NaN value is refused here, while an Integer or a finite Double is stored as it
        // is.
        if (name == null) {
            throw new ParseError("Null key.");
        }
        if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())
                || value instanceof Float && (((Float) value).isNaN() || ((Float) value).isInfinite())) {
            throw new ParseError("JSON does not allow non-finite numbers: " + value);
        }
        data.put(name, value);
    }

    protected void putEntry(String name, Object value) throws ParseError {
        putValue(name, value);
    }

    public Object get(String name) {
        // A null name gives null without touching the map.
        return name == null ? null : data.get(name);
    }

    /** Text values as they are, numbers and booleans as text; null when missing. */
    public String getString(String name) {
        Object value = get(name);
        // A nested container converts through toString, so it comes back as JSON text. For
        // example, 3 gives "3" and true gives "true".
        return value == null ? null : value instanceof String ? (String) value : String.valueOf(value);
    }

    /** A number, or text that reads as one; null otherwise. */
    public Integer getInteger(String name) {
        Number number = getNumber(name);
        // intValue drops the fraction, so a stored "2.9" gives 2.
        return number == null ? null : number.intValue();
    }

    public int getInteger(String name, int defaultValue) {
        Integer value = getInteger(name);
        return value == null ? defaultValue : value;
    }

    public Long getLong(String name) {
        Number number = getNumber(name);
        return number == null ? null : number.longValue();
    }

    public Float getFloat(String name) {
        Number number = getNumber(name);
        return number == null ? null : number.floatValue();
    }

    public float getFloat(String name, float defaultValue) {
        Float value = getFloat(name);
        return value == null ? defaultValue : value;
    }

    private Number getNumber(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                // The text is trimmed first, so " 12 " reads as 12.0 and "1e3" as 1000.0.
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** A boolean, or the text "true" or "false"; null otherwise. */
    public Boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only the exact lower-case words are accepted: "TRUE" gives null.
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.valueOf((String) value);
        }
        return null;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        Boolean value = getBoolean(name);
        return value == null ? defaultValue : value;
    }

    /** The keys, live and in insertion order. */
    public Set<String> keys() {
        // Removing a key from the returned set also removes its entry.
        return data.keySet();
    }

    public Object remove(String name) {
        return data.remove(name);
    }

    public int size() {
        return data.size();
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    /** The entries as JSON text. */
    @Override
    public String toString() {
        return toJson(this).toString();
    }

    /**
     * Converts containers and maps to JSONObject and lists to JSONArray, turns null into
     * JSONObject.NULL, and passes other values through unchanged.
     */
    private static Object toJson(Object value) {
        if (value instanceof JsonContainer) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : ((JsonContainer) value).data.entrySet()) {
                try {
                    object.put(entry.getKey(), toJson(entry.getValue()));
                } catch (JSONException e) {
                    // a non-finite number is left out
                }
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    // Keys that are not strings are turned into text, so a key of 1 becomes "1".
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                } catch (JSONException e) {
                    // a non-finite number is left out
                }
            }
            return object;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
