package com.dorrobex.script;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.ArrayBuffer;

import java.nio.ByteBuffer;

/**
 * Moves bytes and arrays between script buffers and Java.
 */
public class BufferUtils {

    /**
     * A copy of the buffer's bytes; the buffer's own position is left alone.
     */
    public static byte[] toBytes(V8ArrayBuffer buffer) {
        ByteBuffer store = buffer.getBackingStore();
        // The length comes from byteLength, not from the store's capacity.
        byte[] bytes = new byte[buffer.byteLength()];
        for (int i = 0; i < bytes.length; i++) {
            // Absolute get, so the store's position is not moved.
            bytes[i] = store.get(i);
        }
        return bytes;
    }

    public static ByteBuffer toByteBuffer(V8ArrayBuffer buffer) {
        return ByteBuffer.wrap(toBytes(buffer));
    }

    /**
     * A new script ArrayBuffer of the page's runtime holding the bytes.
     */
    public static V8ArrayBuffer toArrayBuffer(byte[] data, ModuleContext context) {
        V8ArrayBuffer buffer = context.getBridgeInfo().createArrayBuffer(data.length);
        // Writes through a duplicate so the shared store's position stays put. A new buffer's
        // store starts at position 0.
        buffer.getBackingStore().duplicate().put(data);
        return buffer;
    }

    /**
     * The ArrayBuffer a script passed under key; the caller closes it.
     */
    public static V8ArrayBuffer getBuffer(JsonMap args, String key) {
        Object value = args.get(key);
        if (value instanceof ArrayBuffer) {
            // The wrapper's inner buffer is returned. The caller closes it.
            return ((ArrayBuffer) value).getV8ArrayBuffer();
        }
        // A missing key gives null. Any other type throws ClassCastException.
        return (V8ArrayBuffer) value;
    }

    /**
     * Reads the whole script array into buffer (an int[], double[], boolean[] or String[] for
     * the V8Value type INTEGER, DOUBLE, BOOLEAN or STRING), growing it when it is too short;
     * returns the array written to.
     */
    public static Object readTypedArray(V8Array array, int type, Object buffer) {
        int length = array.length();
        switch (type) {
            case V8Value.INTEGER:
                // A long enough buffer is reused, and its entries past length keep their old
                // values. With a buffer of 8 and an array of 5, entries 5 to 7 are left as they
                // were, so callers read only array.length() entries.
                int[] ints = ((int[]) buffer).length < length ? new int[length] : (int[]) buffer;
                System.arraycopy(array.getIntegers(0, length), 0, ints, 0, length);
                return ints;
            case V8Value.DOUBLE:
                double[] doubles = ((double[]) buffer).length < length ? new double[length] : (double[]) buffer;
                System.arraycopy(array.getDoubles(0, length), 0, doubles, 0, length);
                return doubles;
            case V8Value.BOOLEAN:
                boolean[] booleans = ((boolean[]) buffer).length < length ? new boolean[length] : (boolean[]) buffer;
                System.arraycopy(array.getBooleans(0, length), 0, booleans, 0, length);
                return booleans;
            case V8Value.STRING:
                String[] strings = ((String[]) buffer).length < length ? new String[length] : (String[]) buffer;
                System.arraycopy(array.getStrings(0, length), 0, strings, 0, length);
                return strings;
            default:
                // Only the four element types above are accepted.
                throw new IllegalArgumentException("Unsupported array type " + type);
        }
    }

    /**
     * Null and script undefined count as no value.
     */
    public static boolean isNullValue(Object value) {
        // Script undefined arrives as a V8Value, so a plain null check would miss it.
        return value == null || (value instanceof V8Value && ((V8Value) value).isUndefined());
    }
}
