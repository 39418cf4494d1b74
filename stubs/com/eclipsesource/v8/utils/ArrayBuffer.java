// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8ArrayBuffer;

/** A script ArrayBuffer as produced by V8ObjectUtils.getValue. */
public class ArrayBuffer {
    private final V8ArrayBuffer arrayBuffer;

    ArrayBuffer(V8ArrayBuffer arrayBuffer) {
        this.arrayBuffer = (V8ArrayBuffer) arrayBuffer.twin();
    }

    /** A new handle onto the buffer; the caller may close it. */
    public V8ArrayBuffer getV8ArrayBuffer() {
        return (V8ArrayBuffer) arrayBuffer.twin();
    }
}
