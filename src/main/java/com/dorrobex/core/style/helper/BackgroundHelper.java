package com.dorrobex.core.style.helper;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.dorrobex.drawable.shape.ShadowDrawable;
import com.dorrobex.textstyle.parse.Keywords;

import java.util.Locale;

/**
 * The background drawable of a view and the parts of a CSS background value: color, url image,
 * gradient, repeat mode and position.
 */
public final class BackgroundHelper {

    /**
     * The view's ShadowDrawable background; when it has none and create is true, a new one
     * replaces the current background. Null when there is none and create is false.
     */
    public static ShadowDrawable getDrawable(View view, boolean create) {
        // Reuses an existing ShadowDrawable, so settings applied to it earlier are kept.
        Drawable background = view.getBackground();
        if (background instanceof ShadowDrawable) {
            return (ShadowDrawable) background;
        }
        if (!create) {
            return null;
        }
        // Any other background, such as a plain colour, is replaced by the new drawable.
        ShadowDrawable drawable = ShadowDrawable.create();
        view.setBackground(drawable);
        return drawable;
    }

    public static boolean isGradient(String value) {
        // Only linear gradients count, so a radial-gradient value is not a gradient here.
        return value != null && value.trim().toLowerCase(Locale.ROOT).startsWith("linear-gradient(");
    }

    /**
     * The path inside url(...), without quotes; null for null or any other value, such as "none".
     */
    public static String extractUrl(String value) {
        // regionMatches ignores case, so "URL(" is accepted too. The trimmed value must start with
        // it.
        if (value == null || !value.trim().regionMatches(true, 0, "url(", 0, 4)) {
            return null;
        }
        return Keywords.unwrapUrl(value);
    }

    /**
     * The first token that is a color: #hex, rgb()/rgba(), a color name or a color keyword.
     */
    public static String extractColor(String[] tokens) {
        for (String token : tokens) {
            String t = token.toLowerCase(Locale.ROOT);
            // A prefix test: any token starting with "rgb" counts, whether rgb( or rgba(.
            if (t.startsWith("#") || t.startsWith("rgb") || ColorUtil.isColor(t)) {
                return token;
            }
        }
        return null;
    }

    /**
     * The path of the first url(...) token.
     */
    public static String extractImage(String[] tokens) {
        for (String token : tokens) {
            String url = extractUrl(token);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /**
     * The first of repeat, repeat-x, repeat-y and no-repeat.
     */
    public static String extractRepeat(String[] tokens) {
        for (String token : tokens) {
            String t = token.toLowerCase(Locale.ROOT);
            if ("repeat".equals(t) || "repeat-x".equals(t) || "repeat-y".equals(t) || "no-repeat".equals(t)) {
                // Returned lower-cased, unlike extractColor, which returns the token as written.
                return t;
            }
        }
        return null;
    }

    /**
     * The x and y position of the background, from the first two position tokens: keywords
     * (left, center, right, top, bottom) as Gravity values of type 2, lengths of type 1,
     * percentages as fractions of type 3. A missing value is null; null when no token is a
     * position. "top left" is read as x left, y top.
     */
    public static NumberValue[] extractPositions(String[] tokens) {
        // Only the first two position tokens count, and any later one is ignored.
        String first = null;
        String second = null;
        for (String token : tokens) {
            if (!isPosition(token)) {
                continue;
            }
            if (first == null) {
                first = token.toLowerCase(Locale.ROOT);
            } else {
                second = token.toLowerCase(Locale.ROOT);
                break;
            }
        }
        if (first == null) {
            return null;
        }
        // The tokens are swapped when the first is vertical or the second is horizontal. "top
        // left" gives x left and y top. "top" alone gives x null and y top. "center left" gives x
        // left and y center.
        if (isVertical(first) || (second != null && isHorizontal(second))) {
            String t = first;
            first = second;
            second = t;
        }
        return new NumberValue[]{toPosition(first, true), toPosition(second, false)};
    }

    private static boolean isHorizontal(String token) {
        return "left".equals(token) || "right".equals(token);
    }

    private static boolean isVertical(String token) {
        return "top".equals(token) || "bottom".equals(token);
    }

    private static boolean isPosition(String token) {
        String t = token.toLowerCase(Locale.ROOT);
        if (isHorizontal(t) || isVertical(t) || "center".equals(t)) {
            return true;
        }
        char c = t.charAt(0);
        // Lengths and percentages are told by their first character, so "+5px" is not a position
        // here, unlike a width in ShorthandParser.
        return (c >= '0' && c <= '9') || c == '-' || c == '.';
    }

    private static NumberValue toPosition(String token, boolean x) {
        if (token == null) {
            return null;
        }
        switch (token) {
            case "left":
                return new NumberValue(Gravity.LEFT, 2);
            case "right":
                return new NumberValue(Gravity.RIGHT, 2);
            case "top":
                return new NumberValue(Gravity.TOP, 2);
            case "bottom":
                return new NumberValue(Gravity.BOTTOM, 2);
            case "center":
                // Center depends on the axis: CENTER_HORIZONTAL for x and CENTER_VERTICAL for y.
                return new NumberValue(x ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL, 2);
            default:
                return NumberParser.parseTypedValue(token);
        }
    }
}
