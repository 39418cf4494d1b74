// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8.utils;

/**
 * Hook for V8ObjectUtils conversions: given a value's V8Value type code and the value, returns
 * its Java replacement, or DEFAULT to let the default conversion apply.
 */
public interface TypeAdapter {
    Object DEFAULT = new Object();

    Object adapt(int type, Object value);
}
