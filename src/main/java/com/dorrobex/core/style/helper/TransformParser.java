package com.dorrobex.core.style.helper;

import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.TransformValue;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses CSS transform text such as "translate(10px, 5px) rotate(45deg) scale(2)". Translations
 * add up, rotations add up and scales multiply; "none" gives the identity transform.
 */
public final class TransformParser {
    private static final Pattern FUNCTION = Pattern.compile("\\s*([a-zA-Z0-9]+)\\s*\\(([^()]*)\\)\\s*");

    /**
     * Returns null when the text is not a list of known transform functions, or when a length is
     * not in px, dp or plain numbers (percentages are not taken).
     */
    public static TransformValue parse(String transform) {
        TransformValue value = new TransformValue();
        String text = transform.trim();
        if (text.isEmpty() || "none".equalsIgnoreCase(text)) {
            return value;
        }
        Matcher m = FUNCTION.matcher(text);
        int end = 0;
        while (m.lookingAt()) {
            String[] args = NumberParser.splitValues(m.group(2));
            try {
                if (!apply(value, m.group(1).toLowerCase(Locale.ROOT), args)) {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
            end = m.end();
            m.region(end, text.length());
        }
        return end == text.length() ? value : null;
    }

    private static boolean apply(TransformValue value, String name, String[] args) {
        int n = args == null ? 0 : args.length;
        if (n == 0) {
            return false;
        }
        switch (name) {
            case "translate":
                if (n > 2) return false;
                value.translateX += length(args[0]);
                if (n == 2) value.translateY += length(args[1]);
                return true;
            case "translatex":
                value.translateX += length(args[0]);
                return n == 1;
            case "translatey":
                value.translateY += length(args[0]);
                return n == 1;
            case "translatez":
                value.translateZ += length(args[0]);
                return n == 1;
            case "translate3d":
                if (n != 3) return false;
                value.translateX += length(args[0]);
                value.translateY += length(args[1]);
                value.translateZ += length(args[2]);
                return true;
            case "scale":
                if (n > 2) return false;
                float sx = Float.parseFloat(args[0]);
                value.scaleX *= sx;
                value.scaleY *= n == 2 ? Float.parseFloat(args[1]) : sx;
                return true;
            case "scalex":
                value.scaleX *= Float.parseFloat(args[0]);
                return n == 1;
            case "scaley":
                value.scaleY *= Float.parseFloat(args[0]);
                return n == 1;
            case "rotate":
            case "rotatez":
                value.rotation += angle(args[0]);
                return n == 1;
            case "rotatex":
                value.rotationX += angle(args[0]);
                return n == 1;
            case "rotatey":
                value.rotationY += angle(args[0]);
                return n == 1;
            default:
                return false;
        }
    }

    /** A length in dp: "10px", "10dp" and "10" all give 10. */
    private static float length(String arg) {
        String s = arg.toLowerCase(Locale.ROOT);
        if (s.endsWith("px") || s.endsWith("dp")) {
            s = s.substring(0, s.length() - 2);
        }
        return Float.parseFloat(s);
    }

    /** An angle in degrees from deg, rad, grad or turn; a plain number is in degrees. */
    private static float angle(String arg) {
        String s = arg.toLowerCase(Locale.ROOT);
        if (s.endsWith("deg")) {
            return Float.parseFloat(s.substring(0, s.length() - 3));
        } else if (s.endsWith("grad")) {
            return Float.parseFloat(s.substring(0, s.length() - 4)) * 0.9f;
        } else if (s.endsWith("rad")) {
            return (float) Math.toDegrees(Float.parseFloat(s.substring(0, s.length() - 3)));
        } else if (s.endsWith("turn")) {
            return Float.parseFloat(s.substring(0, s.length() - 4)) * 360f;
        }
        return Float.parseFloat(s);
    }
}
