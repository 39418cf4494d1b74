// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.typedarrays.NativeFloat32Array;
import org.mozilla.javascript.typedarrays.NativeFloat64Array;
import org.mozilla.javascript.typedarrays.NativeInt16Array;
import org.mozilla.javascript.typedarrays.NativeInt32Array;
import org.mozilla.javascript.typedarrays.NativeInt8Array;
import org.mozilla.javascript.typedarrays.NativeTypedArrayView;
import org.mozilla.javascript.typedarrays.NativeUint16Array;
import org.mozilla.javascript.typedarrays.NativeUint32Array;
import org.mozilla.javascript.typedarrays.NativeUint8Array;
import org.mozilla.javascript.typedarrays.NativeUint8ClampedArray;

/** Handle onto a script typed array (a Rhino NativeTypedArrayView); elements read as in V8Array. */
public class V8TypedArray extends V8Array {

    V8TypedArray(V8 v8, NativeTypedArrayView<?> array) {
        super(v8, array);
    }

    /** The element type, one of the V8Value *_ARRAY codes. */
    public int getType() {
        Object a = so();
        if (a instanceof NativeUint8ClampedArray) return UNSIGNED_INT_8_CLAMPED_ARRAY;
        if (a instanceof NativeUint8Array) return UNSIGNED_INT_8_ARRAY;
        if (a instanceof NativeInt8Array) return INT_8_ARRAY;
        if (a instanceof NativeInt16Array) return INT_16_ARRAY;
        if (a instanceof NativeUint16Array) return UNSIGNED_INT_16_ARRAY;
        if (a instanceof NativeInt32Array) return INT_32_ARRAY;
        if (a instanceof NativeUint32Array) return UNSIGNED_INT_32_ARRAY;
        if (a instanceof NativeFloat32Array) return FLOAT_32_ARRAY;
        if (a instanceof NativeFloat64Array) return FLOAT_64_ARRAY;
        return UNKNOWN;
    }
}
