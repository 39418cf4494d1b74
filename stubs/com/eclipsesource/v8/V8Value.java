// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

/** Base of every handle onto a script value; closing a handle only marks it released. */
public abstract class V8Value {
    public static final int NULL = 0;
    public static final int UNKNOWN = 0;
    public static final int INTEGER = 1;
    public static final int INT_32_ARRAY = 1;
    public static final int DOUBLE = 2;
    public static final int FLOAT_64_ARRAY = 2;
    public static final int BOOLEAN = 3;
    public static final int STRING = 4;
    public static final int V8_ARRAY = 5;
    public static final int V8_OBJECT = 6;
    public static final int V8_FUNCTION = 7;
    public static final int V8_TYPED_ARRAY = 8;
    public static final int INT_8_ARRAY = 9;
    public static final int V8_ARRAY_BUFFER = 10;
    public static final int UNSIGNED_INT_8_ARRAY = 11;
    public static final int UNSIGNED_INT_8_CLAMPED_ARRAY = 12;
    public static final int INT_16_ARRAY = 13;
    public static final int UNSIGNED_INT_16_ARRAY = 14;
    public static final int UNSIGNED_INT_32_ARRAY = 15;
    public static final int FLOAT_32_ARRAY = 16;
    public static final int UNDEFINED = 99;

    V8 v8;
    boolean released;

    V8Value(V8 v8) {
        this.v8 = v8;
    }

    /** The Rhino value behind this handle (Undefined.instance for undefined), unchecked. */
    abstract Object jsValue();

    public V8 getRuntime() {
        return v8;
    }

    public boolean isUndefined() {
        return false;
    }

    public boolean isReleased() {
        return released;
    }

    public void close() {
        released = true;
    }

    /** Old name of close(). */
    public void release() {
        close();
    }

    /** A new handle onto the same script value, released independently of this one. */
    public V8Value twin() {
        if (isUndefined()) {
            return this;
        }
        checkUsable();
        return (V8Value) v8.wrap(jsValue());
    }

    void checkUsable() {
        if (released) {
            throw new IllegalStateException(this == v8 ? "Runtime released" : "Object released");
        }
        if (v8 != null && v8 != this && v8.released) {
            throw new IllegalStateException("Runtime released");
        }
    }

    /** Two handles are equal when they refer to the same script value. */
    @Override
    public boolean equals(Object other) {
        return other instanceof V8Value && ((V8Value) other).jsValue() == jsValue();
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(jsValue());
    }
}
