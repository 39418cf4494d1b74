package com.dorrobex.core.style.attr;

import com.dorrobex.core.style.ParseException;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Codes of style keywords. NumberParser gives a keyword value such as "auto" or "none" the type 2
 * and one of these negative codes as its number, so keywords never clash with numbers.
 */
public final class DisplayKeywords {
    /**
     * Codes are negative, and parse() returns 0 for an unknown display, so no code is mistaken for
     * "unknown".
     */
    public static final int AUTO = -11;
    public static final int NONE = -12;
    /** The code of every display value that shows the view. */
    public static final int FLEX = -13;
    public static final int INHERIT = -14;
    public static final int INITIAL = -15;

    private static final Hashtable<String, Integer> KEYWORDS = new Hashtable<>();
    private static final Hashtable<String, Integer> DISPLAYS = new Hashtable<>();

    static {
        KEYWORDS.put("auto", AUTO);
        KEYWORDS.put("none", NONE);
        KEYWORDS.put("inherit", INHERIT);
        KEYWORDS.put("initial", INITIAL);

        DISPLAYS.put("none", NONE);
        DISPLAYS.put("flex", FLEX);
        // Block, inline and their variants all map to FLEX. Only "none" hides the view.
        DISPLAYS.put("block", FLEX);
        DISPLAYS.put("inline", FLEX);
        DISPLAYS.put("inline-block", FLEX);
        DISPLAYS.put("inline-flex", FLEX);
    }

    /**
     * The code of a display value: NONE hides the view, FLEX shows it; 0 for null or any other
     * value.
     */
    public static int parse(String display) {
        if (display == null) {
            return 0;
        }
        // Trimmed and lower-cased first, so " Block " counts as block.
        Integer code = DISPLAYS.get(display.trim().toLowerCase(Locale.ROOT));
        return code != null ? code : 0;
    }

    /**
     * The code of a keyword, or else the value read as a hexadecimal number ("ff" gives 255).
     *
     * @throws ParseException when it is neither.
     */
    public static int parseHex(String value) throws ParseException {
        // Unlike parse(), this lookup does not trim, so " auto" falls through to the hex parse and
        // throws.
        Integer code = KEYWORDS.get(value.toLowerCase(Locale.ROOT));
        if (code != null) {
            return code;
        }
        try {
            // Hex digits are read in either case: "FF" and "ff" both give 255.
            return Integer.parseInt(value, 16);
        } catch (NumberFormatException e) {
            throw new ParseException("not a keyword or hex value: " + value);
        }
    }
}
