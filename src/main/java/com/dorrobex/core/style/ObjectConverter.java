package com.dorrobex.core.style;

/**
 * Converts loosely typed style values, which may come as numbers or as text.
 */
public final class ObjectConverter {

    /**
     * A Number as an int, or text that reads as a number, cut to an int ("2.7" gives 2); null for
     * null and for anything else.
     */
    public static Integer toInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof CharSequence) {
            try {
                // Trimmed text is read through Double, so "1e2" gives 100 and "NaN" gives 0. A
                // value too large for an int gives Integer.MAX_VALUE.
                return Double.valueOf(value.toString().trim()).intValue();
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
