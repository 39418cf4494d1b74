// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

/** Base of the errors raised by the runtime. */
public class V8RuntimeException extends RuntimeException {
    public V8RuntimeException(String message) {
        super(message);
    }
}
