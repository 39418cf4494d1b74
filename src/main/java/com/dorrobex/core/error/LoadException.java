package com.dorrobex.core.error;

/**
 * A resource the page asked for cannot be loaded the way it was asked.
 */
public class LoadException extends RuntimeException {

    /**
     * Unchecked, so loading code can throw it without declaring it.
     */
    public LoadException(String message) {
        super(message);
    }
}
