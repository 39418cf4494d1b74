// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

/** The script source did not parse. */
public class V8ScriptCompilationException extends V8ScriptException {
    V8ScriptCompilationException(String fileName, int lineNumber, String jsMessage, String sourceLine) {
        super(fileName, lineNumber, jsMessage, sourceLine, null);
    }
}
