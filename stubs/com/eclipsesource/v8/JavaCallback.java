// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

/** A Java method callable from script; the return value goes back to script. */
public interface JavaCallback {
    Object invoke(V8Object receiver, V8Array parameters);
}
