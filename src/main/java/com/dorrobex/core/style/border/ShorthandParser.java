package com.dorrobex.core.style.border;

import com.dorrobex.core.style.attr.DisplayKeywords;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the parts of border values ("1px solid red") and knows the border property names. Style
 * "none" has the keyword code -12, the value that SideValues treats as a cleared side.
 */
public final class ShorthandParser {
    /**
     * Shares the code of the "none" keyword, so a "none" border style and a "none" keyword read as
     * the same value.
     */
    public static final int STYLE_NONE = DisplayKeywords.NONE;
    /**
     * Visible and hidden styles run from 1 to 9, and only "none" is negative.
     */
    public static final int STYLE_HIDDEN = 1;
    public static final int STYLE_DOTTED = 2;
    public static final int STYLE_DASHED = 3;
    public static final int STYLE_SOLID = 4;
    public static final int STYLE_DOUBLE = 5;
    public static final int STYLE_GROOVE = 6;
    public static final int STYLE_RIDGE = 7;
    public static final int STYLE_INSET = 8;
    public static final int STYLE_OUTSET = 9;

    private static final Hashtable<String, Integer> STYLES = new Hashtable<>();
    /**
     * Names are camelCase and matched case-sensitively, so "border-top" is not a border property
     * here.
     */
    private static final Set<String> PROPERTIES = new HashSet<>(Arrays.asList(
            "border", "borderColor", "borderStyle", "borderWidth", "borderRadius",
            "borderTopLeftRadius", "borderTopRightRadius", "borderBottomLeftRadius",
            "borderBottomRightRadius", "borderTop", "borderRight", "borderBottom", "borderLeft",
            "borderTopColor", "borderTopStyle", "borderTopWidth",
            "borderRightColor", "borderRightStyle", "borderRightWidth",
            "borderBottomColor", "borderBottomStyle", "borderBottomWidth",
            "borderLeftColor", "borderLeftStyle", "borderLeftWidth"));

    static {
        STYLES.put("none", STYLE_NONE);
        STYLES.put("hidden", STYLE_HIDDEN);
        STYLES.put("dotted", STYLE_DOTTED);
        STYLES.put("dashed", STYLE_DASHED);
        STYLES.put("solid", STYLE_SOLID);
        STYLES.put("double", STYLE_DOUBLE);
        STYLES.put("groove", STYLE_GROOVE);
        STYLES.put("ridge", STYLE_RIDGE);
        STYLES.put("inset", STYLE_INSET);
        STYLES.put("outset", STYLE_OUTSET);
    }

    /**
     * True for the border property names BorderStyleParser handles.
     */
    public static boolean isValid(String name) {
        return PROPERTIES.contains(name);
    }

    /**
     * True for a whole value of "none" or "inherit", which clears the side.
     */
    public static boolean isInherit(String value) {
        // Matches the whole value only, so "1px none" is not matched here.
        String v = value.trim().toLowerCase(Locale.ROOT);
        return "none".equals(v) || "inherit".equals(v);
    }

    /**
     * The style code of a style keyword, or null for anything else.
     */
    public static Integer parseStyle(String value) {
        if (value == null) {
            return null;
        }
        return STYLES.get(value.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * The style code of the first style keyword among the tokens, or null.
     */
    public static Integer getStyleKeyword(String[] tokens) {
        // A null token is skipped, because parseStyle returns null for it.
        for (String token : tokens) {
            Integer style = parseStyle(token);
            if (style != null) {
                return style;
            }
        }
        return null;
    }

    /**
     * The first token that is a number, such as "1px" or ".5", or null.
     */
    public static String getWidthToken(String[] tokens) {
        for (String token : tokens) {
            if (isWidth(token)) {
                return token;
            }
        }
        return null;
    }

    /**
     * The first token that is neither a width nor a style keyword, or null.
     */
    public static String getColorToken(String[] tokens) {
        for (String token : tokens) {
            // The colour is whatever is left over, so an unknown word such as "thick" is taken as
            // the colour.
            if (!isWidth(token) && parseStyle(token) == null) {
                return token;
            }
        }
        return null;
    }

    private static boolean isWidth(String token) {
        // Only the first character is checked, so "1px", "-2", "+.5" and also "1abc" all count as
        // widths.
        if (token.isEmpty()) {
            return false;
        }
        char c = token.charAt(0);
        return (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '+';
    }
}
