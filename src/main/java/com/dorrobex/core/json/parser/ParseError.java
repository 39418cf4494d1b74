package com.dorrobex.core.json.parser;

/**
 * Malformed JSON text, or a value that JSON cannot hold.
 */
public class ParseError extends Exception {
    /**
     * Checked, so every caller of the parsing constructor has to handle bad input.
     */
    public ParseError(String message) {
        super(message);
    }

    public ParseError(String message, Throwable cause) {
        super(message, cause);
    }
}
