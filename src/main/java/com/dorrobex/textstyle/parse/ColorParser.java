/*
 * Turns color strings into packed ARGB ints: parseColor lowercases the input, sends hex forms to
 * parseHexColor and rgb or rgba forms to parseRgbColor, and passes any other string to
 * ColorUtil.toColor. parseGradient splits a gradient value and runs each color token through
 * parseColor. The two theme helpers read a color or a resource id from a Context's styled
 * attributes.
 */
package com.dorrobex.textstyle.parse;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.ParseException;

import java.util.Locale;

public class ColorParser {
	public static int parseColor(String value) throws ParseException {
		if (value == null) {
			throw new ParseException("empty color string for parse");
		}
		String v = NumberParser.normalizeToken(value).toLowerCase(Locale.ROOT);
		if (v.length() == 0) {
			throw new ParseException("empty color string for parse");
		}
		value = v;
		// Only these two branches are wrapped, so a NumberFormatException or
		// ArrayIndexOutOfBoundsException from them becomes a ParseException; the lowercasing above
		// also lets "RGB(...)" reach parseRgbColor.
		try {
		if (value.charAt(0) == '#') {
			return parseHexColor(value);
		}
		if (value.startsWith("rgb")) {
			return parseRgbColor(value);
		}
		} catch (RuntimeException e) { // a bad digit or channel: "#zzzzzz", "rgb(1, 2)"
			throw new ParseException("unknown color string " + value);
		}
		return ColorUtil.toColor(value);
	}

	public static int parseHexColor(String color) throws ParseException {
		long rgba = 0;
		int len = color.length();
		if (len == 0) {
			throw new ParseException("empty color string for parse");
		}
		if (len == 7 || len == 9) {
			String sub = color.substring(1);
			rgba = Long.parseLong(sub, 16);
			if (len == 7) { // #rrggbb
				// This sets alpha to ff; the upper 32 bits are dropped by the final int cast, so
				// #336699 yields 0xFF336699.
				rgba = 0xFFFFFFFF_FF000000L | rgba;
			} else if (len == 9) { // #rrggbbaa
				// This moves the trailing aa byte to the top, so #11223344 gives 0x44112233 once
				// cast to int.
				rgba = (rgba >>> 8) | (rgba << 24);
			} else {
				throw new ParseException("unknown color string " + color);
			}
		} else if (len == 4 || len == 5) {
			// #rgb,#rgba
			len = len - 1;
			for (int i = 0; i < len; i++) {
				int c = color.charAt(i + 1);
				if (c >= 'a' && c <= 'f') {
					c = (c - 'a') + 10;
				} else if (c >= 'A' && c <= 'Z') {
					c = (c - 'A') + 10;
				} else if (c >= '0' && c <= '9') {
					c = (c - '0');
				} else {
					throw new ParseException("unknown color string " + color);
				}
				// This doubles the nibble, so 'a' (10) becomes 0xaa; the shift below puts digits
				// 0, 1 and 2 at bits 16, 8 and 0, and digit 3, shifted by -8, which Java masks to
				// 24, into the alpha byte.
				c = (c << 4) + c;
				int bit = c << ((3 - i - 1) * 8);
				rgba = (long) (rgba | ((long) bit << 32L) >> 32);
			}
			// #f00 has no alpha digit, so alpha becomes ff, giving 0xFFFF0000.
			if (len == 3) { // #rgb
				rgba = 0xFFFFFFFFFF000000L | rgba;
			}
		} else {
			throw new ParseException("unknown color string " + color);
		}
		return (int) rgba;
	}

	public static int parseRgbColor(String color) {
		String[] typedValues = Keywords.splitValues(color);
		// Expects at least three integer tokens; a missing or non-integer channel throws an
		// unchecked exception, which parseColor turns into ParseException.
		int r = Integer.parseInt(typedValues[0]);
		int g = Integer.parseInt(typedValues[1]);
		int b = Integer.parseInt(typedValues[2]);
		int a = 255;
		if (4 == typedValues.length) {
			float alpha = Float.parseFloat(typedValues[3]);
			// Alpha above 1 is read on a 0 to 255 scale, otherwise as a fraction: 0.5 gives (int)
			// 127.5 = 127.
			if (alpha > 1) {
				a = (int) alpha;
			} else {
				a = (int) (alpha * 255);
			}
		}
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	public static GradientValue parseGradient(String bg) throws ParseException {
		String[] typedValues = Keywords.splitValues(bg);
		if (typedValues.length < 2) {
			throw new ParseException("unknown color string " + bg);
		}
		String key = typedValues[0];
		GradientValue value = new GradientValue();
		int first = 0;
		int len = typedValues.length;
		// A leading token starting with "to" is a direction, not a color; setOrientation ignores
		// names it does not know, which keeps the default.
		if (key.startsWith("to")) {
			first = 1;
			value.setOrientation(key);
		}
		int colors[] = new int[len - first];
		for (int i = first; i < len; i++) {
			colors[i - first] = parseColor(typedValues[i]);
		}
		value.setColors(colors);
		return value;
	}

	/**
	 * The colour the current theme gives an attribute, such as android.R.attr.colorEdgeEffect; 0
	 * when the theme has none.
	 */
	public static int resolveColor(Context context, int attr) {
		// recycle runs in finally, so the TypedArray is returned even if reading it throws.
		TypedArray a = context.obtainStyledAttributes(new int[] {attr});
		try {
			return a.getColor(0, 0);
		} finally {
			a.recycle();
		}
	}

	/**
	 * The resource id that the theme's style attribute styleAttr (such as
	 * android.R.attr.textAppearance) gives attr (such as android.R.attr.textColor); 0 when none.
	 */
	public static int resolveAttr(Context context, int styleAttr, int attr) {
		TypedValue style = new TypedValue();
		context.getTheme().resolveAttribute(styleAttr, style, true);
		TypedArray a = context.obtainStyledAttributes(style.resourceId, new int[] {attr});
		try {
			return a.getResourceId(0, 0);
		} finally {
			a.recycle();
		}
	}

}
