// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8TypedArray;

/** A script typed array as produced by V8ObjectUtils.getValue. */
public class TypedArray {
    private final V8TypedArray typedArray;

    TypedArray(V8TypedArray typedArray) {
        this.typedArray = (V8TypedArray) typedArray.twin();
    }

    /** A new handle onto the typed array; the caller may close it. */
    public V8TypedArray getV8TypedArray() {
        return (V8TypedArray) typedArray.twin();
    }
}
