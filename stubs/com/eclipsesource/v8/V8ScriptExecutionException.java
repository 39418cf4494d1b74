// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

/** The script threw while running; a Java exception from a callback, if any, is the cause. */
public class V8ScriptExecutionException extends V8ScriptException {
    V8ScriptExecutionException(String fileName, int lineNumber, String jsMessage, String sourceLine, Throwable cause) {
        super(fileName, lineNumber, jsMessage, sourceLine, cause);
    }
}
