package com.dorrobex.core.style.value;

import java.util.Locale;

/**
 * Values of the CSS user-select property.
 */
public enum UserSelect {
    AUTO, NONE, TEXT, ALL, CONTAIN;

    /**
     * The value for a user-select text in any case; AUTO for null or an unknown value.
     */
    public static UserSelect parse(String value) {
        if (value != null) {
            String name = value.trim().toUpperCase(Locale.ROOT);
            for (UserSelect select : values()) {
                if (select.name().equals(name)) {
                    return select;
                }
            }
        }
        return AUTO;
    }
}
