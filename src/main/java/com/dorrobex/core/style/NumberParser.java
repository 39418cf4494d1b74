package com.dorrobex.core.style;

import com.dorrobex.core.style.attr.DisplayKeywords;
import com.dorrobex.textstyle.parse.Keywords;

/**
 * Utility class to parse <i>CSS values</i>.
 */
public final class NumberParser {
    /**
     * parse a sequence of values
     *
     * @param valueStr A sequence of css values.
     * @return {@link NumberValue} instance
     * @see #splitValues(String)
     * @see #parseValueList(String)
     * @see #parseValues(String[])
     */
    public static NumberValue parseValue(String valueStr) {
        // A single token is parsed as one value; several tokens, or a null token array, go to
        // parseValues.
        String[] tokens = splitValues(valueStr);
        if ((tokens != null) && (1 == tokens.length)) {
            return parseTypedValue(tokens[0]);
        } else {
            return parseValues(tokens);
        }
    }

    /**
     * Parses an array of <i>CSS values</i> to a object of {@link NumberValue} base
     * class.
     *
     * @param slices Values array.
     * @return return the numeric value encapsuled in a instance of {@link NumberValue}.
     * @see #parseTypedValue(String)
     */
    public static NumberValue parseValues(String[] slices) {
        // A failed parse, or a null array that throws, becomes NumberValue(0, 0); errors are only
        // printed.
        try {
            return parseValueArray(slices);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when ParseException is thrown; a null slices array throws
        // NullPointerException instead, which this catch does not handle.
        return new NumberValue(0, 0);
    }

    private static boolean isDigit(char c) {
        return (c >= '0') && (c <= '9');
    }


    /**
     * ASCII letters only, so unit suffixes with other characters are not treated as units.
     */
    private static boolean isLetter(char c) {
        return (c >= 'a') && (c <= 'z') || (c >= 'A') && (c <= 'Z');
    }

    /**
     * Determines if a character sequence is null or it's empty.
     *
     * @param t A sequence of characters.
     * @return True if the sequence is empty, else return false.
     */
    public static boolean isEmptyText(CharSequence t) {
        return (t == null) || (t.length() == 0);
    }

    /**
     * Determines if an array is empty. A null value as argument makes the function return true
     * value.
     *
     * @param arr The array to detect.
     * @return True if the array is empty, else false.
     */
    public static boolean isEmptyArray(Object[] arr) {
        return (arr == null) || (arr.length == 0);
    }

    /**
     * Parse a list of number components to object of {@link NumberValue} class.
     *
     * @param list A sequence of number components.
     * @return The processed value would be a instance of {@link NumberValue} class.
     * @see #parseValues(String[])
     * @see #parseTypedValue(String)
     * @see #splitItems(String)
     */
    public static NumberValue parseValueList(String list) {
        String[] v = splitItems(list);
        return parseValues(v);
    }

    /**
     * parse array of value string.
     *
     * @param slices A array of values.
     * @return instance of wrapped values object or a concrete numeric value.
     */
    private static NumberValue parseValueArray(String[] slices) throws ParseException {

        int c = slices.length;
        // Each slice is parsed on its own; a slice that fails adds a zero value rather than
        // stopping the whole list.
        ValueList vals = new ValueList(c);

        for (int i = 0; i < c; i++) {
            NumberValue f = parseTypedValue(slices[i]);
            vals.addItem(f);
        }
        return vals;
    }

    /**
     * Parsing value with recognizing value type.
     *
     * @param s The input value.
     * @return parsed numeric value
     * @see NumberParser#getValueType(String)
     */
    public static NumberValue parseTypedValue(String s) {
        try {
            int type = getValueType(s);
            // Type codes from getValueType: 1 plain number, 2 hex/keyword, 3 percentage, 4 number
            // with unit; anything else is an error.
            switch (type) {
            case 1:
                return parsePlainNumber(s);
            case 2:
                return parseHexValue(s);
            case 3:
                return parsePercentage(s);
            case 4:
                return parseUnitValue(s);
            default:
                throw new ParseException("not a css value: " + s);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new NumberValue(0, 0);
    }

    /**
     * get type of parsed value.
     *
     * @param slice string slice to parse
     * @throws NumberFormatException for some unknown types.
     */
    public static int getValueType(String slice) {
        // Classifies by the first and last character alone; an empty slice throws
        // StringIndexOutOfBoundsException.
        int len = slice.length();

        char end = slice.charAt(len - 1);
        if ('%' == end) {
            return 3;
        }
        boolean negative = false;
        char start = slice.charAt(0);
        if (start == '-') {
            negative = true;
            if (len == 1) {
                // A lone "-" is rejected; "-5" gives 1 and "-5px" gives 4.
                throw new NumberFormatException(slice);
            }
        }
        if (negative) {
            if (isDigit(end) || ('.' == end)) {
                return 1;
            } else if (isLetter(end)) {
                return 4;
            } else {
                throw new NumberFormatException(slice);
            }
        } else {
            // A leading dot: ".5em" gives 4, ".5" gives 1.
            if ('.' == start) {
                if (isLetter(end)) {
                    return 4;
                } else {
                    return 1;
                }
            }
            if (isDigit(end) || ('.' == end)) {
                return 1;
            } else if (isDigit(start) && isLetter(end)) {
                return 4;
            } else if (isLetter(start) && isLetter(end)) {
                // Letters at both ends, as in "abc", give type 2 and are parsed as hex.
                return 2;
            } else {
                return -1;
            }
        }
    }

    /**
     * Splits a sequence of values.
     *
     * @param attrVal raw attribute value.
     * @return splited data slices
     * @see NumberParser#splitItems(String)
     * @see NumberParser#parseTypedValue(String)
     * @see NumberParser#parseValueList(String)
     */
    public static String[] splitValues(String attrVal) {
        return splitTokens(attrVal);
    }

    /**
     * Splits a raw attribute value into tokens.
     *
     * @param attrVal The raw string value.
     * @return Splitted string array.
     * @see NumberParser#splitItems(String)
     * @see NumberParser#splitValues(String)
     */
    public static String[] splitTokens(String attrVal) {
        return Keywords.splitTokens(attrVal);
    }

    /**
     * Splits the data into item strings.
     *
     * @param data Input string value.
     * @return An array includes parsed values.
     * @see NumberParser#splitValues(String)
     */
    public static String[] splitItems(String data) {
        return Keywords.split(data);
    }

    /**
     * Normalizes the input token.
     *
     * @param token The input token.
     * @return Processed string.
     */
    public static String normalizeToken(String token) {
        return Keywords.normalizeToken(token);
    }

    /**
     * Strip boundary quote flag of the input token. For example,"'helloworld'" would be converted
     * to the result "helloworld".
     *
     * @param token The input token with quote flag available
     * @return Processed string
     */
    public static String unquote(String token) {
        // Quotes are stripped only when both ends are the same quote character; an empty token
        // throws.
        char headQuote = token.charAt(0), tailQuote = token.charAt(token.length() - 1);
        if (headQuote == tailQuote) {
            if ((headQuote == '\'') || (headQuote == '"')) {

                // Whitespace inside the quotes is trimmed, so "' a '" becomes "a".
                return token.substring(1, token.length() - 1).trim();
            }
        }
        return token;
    }

    /**
     * Strips the quotes of each family in a font-family list, so "'My Font', serif" becomes
     * "My Font,serif".
     *
     * @param value The raw font-family value.
     * @return The families joined by commas, or the value itself when it is empty.
     */
    public static String parseFontFamily(String value) {
        if (isEmptyText(value)) {
            return value;
        }
        StringBuilder families = new StringBuilder();
        for (String family : splitItems(value)) {
            if (families.length() > 0) {
                families.append(',');
            }
            families.append(unquote(family));
        }
        return families.toString();
    }

    private static NumberValue parseUnitValue(String v) throws ParseException {
        int i = v.length() - 1;
        StringBuilder sb = new StringBuilder(5);
        // Collects the trailing letters from the end; i stops at 1, so the first character always
        // stays in the number part.
        for (; i > 0; i--) {
            char c = v.charAt(i);
            if (isLetter(c)) {
                sb.append(c);
            } else {
                break;
            }
        }
        // After the loop, i points at the last non-letter; incrementing makes it the end of the
        // number, so "12px" splits into "12" and "px".
        i++;
        String numStr = v.substring(0, i);
        String unit = sb.reverse().toString();

        try {
            NumberValue nv = parsePlainNumber(numStr);
            int type = CssUnits.parseUnit(unit);
            nv.setUnit(type);
            return nv;
        } catch (Exception ex) {
            throw new ParseException("Not a css unit value: " + v);
        }
    }

    private static NumberValue parsePercentage(String v) throws ParseException {
        try {
            String numStr = v.substring(0, v.length() - 1);
            float f = parseFloatValue(numStr);
            // Percentages are stored as fractions: "50%" becomes 0.5 with type 3 and unit 6.
            f = f / 100f;
            NumberValue nv = new NumberValue(f, 3);
            nv.setUnit(6);
            return nv;
        } catch (Exception ex) {
            throw new ParseException("Invalid percentage value: " + v);
        }

    }

    private static NumberValue parsePlainNumber(String v) throws ParseException {
        float f = parseFloatValue(v);
        return new NumberValue(f, 1);
    }

    private static NumberValue parseHexValue(String v) throws ParseException {
        int color = DisplayKeywords.parseHex(v);
        return new NumberValue(color, 2);
    }

    private static float parseFloatValue(String v) throws ParseException {
        try {
            return Float.parseFloat(v);
        } catch (Exception ex) {
            throw new ParseException("Invalid number: " + v);
        }
    }
}
