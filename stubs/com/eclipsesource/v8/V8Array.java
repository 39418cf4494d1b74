// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.typedarrays.NativeTypedArrayView;

/** Handle onto a script array (a Rhino NativeArray, or a typed array for V8TypedArray). */
public class V8Array extends V8Object {

    /** Creates a new empty script array. */
    public V8Array(V8 v8) {
        super(v8, v8.create("Array"));
    }

    V8Array(V8 v8, Scriptable array) {
        super(v8, array);
    }

    public int length() {
        Scriptable a = so();
        if (a instanceof NativeArray) {
            return (int) ((NativeArray) a).getLength();
        }
        if (a instanceof NativeTypedArrayView) {
            return ((NativeTypedArrayView<?>) a).getArrayLength();
        }
        return v8.enter(cx -> ScriptRuntime.toInt32(ScriptableObject.getProperty(a, "length")));
    }

    Object raw(int index) {
        Scriptable a = so();
        return V8.undef(v8.enter(cx -> ScriptableObject.getProperty(a, index)));
    }

    /** The raw Rhino elements, used as call arguments. */
    Object[] elements() {
        Object[] out = new Object[length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = raw(i);
        }
        return out;
    }

    public int getType(int index) {
        return V8.typeOf(raw(index));
    }

    public Object get(int index) {
        return v8.wrap(raw(index));
    }

    public int getInteger(int index) {
        return asInt(raw(index), index);
    }

    public double getDouble(int index) {
        return asDouble(raw(index), index);
    }

    public boolean getBoolean(int index) {
        return asBoolean(raw(index), index);
    }

    public String getString(int index) {
        return asString(raw(index), index);
    }

    public V8Object getObject(int index) {
        return asObject(raw(index), index);
    }

    public V8Array getArray(int index) {
        return asArray(raw(index), index);
    }

    private void checkRange(int start, int count) {
        if (start < 0 || count < 0 || start + count > length()) {
            throw new IndexOutOfBoundsException("start " + start + ", length " + count + ", array length " + length());
        }
    }

    public int[] getIntegers(int start, int length) {
        checkRange(start, length);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            out[i] = getInteger(start + i);
        }
        return out;
    }

    public double[] getDoubles(int start, int length) {
        checkRange(start, length);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            out[i] = getDouble(start + i);
        }
        return out;
    }

    public boolean[] getBooleans(int start, int length) {
        checkRange(start, length);
        boolean[] out = new boolean[length];
        for (int i = 0; i < length; i++) {
            out[i] = getBoolean(start + i);
        }
        return out;
    }

    public String[] getStrings(int start, int length) {
        checkRange(start, length);
        String[] out = new String[length];
        for (int i = 0; i < length; i++) {
            out[i] = getString(start + i);
        }
        return out;
    }

    V8Array append(Object js) {
        Scriptable a = so();
        int n = length();
        v8.enter(cx -> {
            ScriptableObject.putProperty(a, n, js);
            return null;
        });
        return this;
    }

    public V8Array push(int value) {
        return append(value);
    }

    public V8Array push(double value) {
        return append(value);
    }

    public V8Array push(boolean value) {
        return append(value);
    }

    public V8Array push(String value) {
        return append(value);
    }

    public V8Array push(V8Value value) {
        return append(v8.toJS(value));
    }

    public V8Array pushNull() {
        return append(null);
    }

    public V8Array pushUndefined() {
        return append(Undefined.instance);
    }
}
