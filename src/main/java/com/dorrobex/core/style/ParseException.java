package com.dorrobex.core.style;

/**
 * Thrown when a style value, such as a colour or a number with a unit, cannot be parsed.
 */
public class ParseException extends Exception {
    private static final long serialVersionUID = 4719523685124308672L;

    /**
     * Checked, so callers of a style parser have to handle a value that cannot be parsed.
     */
    public ParseException(String message) {
        super(message);
    }
}
