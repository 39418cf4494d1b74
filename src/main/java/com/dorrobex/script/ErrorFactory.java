package com.dorrobex.script;

import com.eclipsesource.v8.V8ScriptException;

/**
 * A script error or warning as reported to SceneState: its message, the script and line it
 * came from when known, and the exception behind it, if any.
 */
public class ErrorFactory {

    private final String message;
    private final String source;
    private final int line;
    private final Throwable error;

    private ErrorFactory(String message, String source, int line, Throwable error) {
        this.message = message;
        this.source = source;
        this.line = line;
        this.error = error;
    }

    public static ErrorFactory create(String message) {
        return new ErrorFactory(message, null, 0, null);
    }

    /**
     * A script exception gives its script name, line and script message; any other exception
     * only its message.
     */
    public static ErrorFactory create(Throwable error, String message) {
        if (error instanceof V8ScriptException) {
            V8ScriptException e = (V8ScriptException) error;
            return new ErrorFactory(message + " " + e.getJSMessage(), e.getFileName(), e.getLineNumber(), error);
        }
        return new ErrorFactory(message + " " + error.getMessage(), null, 0, error);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the error has no script of its own; ConsoleLogger then names the current page.
     */
    public String getSource() {
        return source;
    }

    public int getLine() {
        return line;
    }

    public Throwable getError() {
        return error;
    }
}
