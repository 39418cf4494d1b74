package com.dorrobex.core.style.parser;

/**
 * Decodes the text of CSS names and values, and turns CSS property names into the camel-case
 * names the style handlers use.
 */
public final class ValueCodec {

    /**
     * Trims the text and decodes CSS escapes: a backslash and one to six hex digits (and one space
     * after them) give that code point, a backslash and any other character give the character.
     * Null stays null.
     */
    public static String parse(String raw) {
        if (raw == null) {
            return null;
        }
        String s = raw.trim();
        if (s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c != '\\' || i == len - 1) {
                sb.append(c);
                continue;
            }
            int j = i + 1;
            while (j < len && j - i <= 6 && Character.digit(s.charAt(j), 16) >= 0) {
                j++;
            }
            if (j == i + 1) {
                sb.append(s.charAt(j));
                i = j;
                continue;
            }
            sb.appendCodePoint(Integer.parseInt(s.substring(i + 1, j), 16));
            if (j < len && s.charAt(j) == ' ') {
                j++;
            }
            i = j - 1;
        }
        return sb.toString();
    }

    /**
     * "font-size" becomes "fontSize" and "-webkit-box-flex" becomes "WebkitBoxFlex"; names that are
     * already in camel case stay as they are.
     */
    public static String normalize(String name) {
        if (name == null || name.indexOf('-') < 0) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.length());
        boolean upper = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '-') {
                upper = true;
            } else if (upper) {
                sb.append(Character.toUpperCase(c));
                upper = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
