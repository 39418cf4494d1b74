// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

/** A script failed; carries the script name, line and the script-side message. */
public abstract class V8ScriptException extends V8RuntimeException {
    private final String fileName;
    private final int lineNumber;
    private final String jsMessage;
    private final String sourceLine;

    V8ScriptException(String fileName, int lineNumber, String jsMessage, String sourceLine, Throwable cause) {
        // Unlike J2V8, the message carries no column markers or script stack trace.
        super(fileName + ":" + lineNumber + ": " + jsMessage + (sourceLine != null ? "\n" + sourceLine : ""));
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        this.jsMessage = jsMessage;
        this.sourceLine = sourceLine;
        if (cause != null) {
            initCause(cause);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getJSMessage() {
        return jsMessage;
    }

    public String getSourceLine() {
        return sourceLine;
    }
}
