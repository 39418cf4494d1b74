/*
 * Turns color text into packed ARGB ints for Android's Color class by three routes. The first is a
 * fixed table of lowercase CSS color names, filled once in the static block. The second is a small
 * integer reader that accepts decimal, octal, 0x and # forms. The third hands full color and
 * gradient syntax to ColorParser. The "OrNull", "Or" and toColor variants catch parse failures,
 * print the stack trace and fall back to null, a caller default or 0, while parseColor lets the
 * ParseException through. The only state is the name table, which the shown code only reads after
 * loading.
 */
package com.dorrobex.core.style;

import android.graphics.Color;

import com.dorrobex.textstyle.parse.ColorParser;
import com.dorrobex.textstyle.parse.GradientValue;
import com.dorrobex.textstyle.parse.Keywords;

import java.util.HashMap;

public class ColorUtil {
  /**
   * Keys are lowercase and lookups are exact, so "Red" finds nothing; aliases such as gray and
   * grey, or aqua and cyan, map to equal values.
   */
  private static final HashMap<String, Integer> COLOR_NAMES;
  /**
   * Color.rgb sets alpha to 255, so BLACK is 0xFF000000 and WHITE is 0xFFFFFFFF, which as an int
   * is -1.
   */
  public static final int BLACK = Color.rgb(0, 0, 0);
  public static final int WHITE = Color.rgb(255, 255, 255);
  public static final int DEFAULT_FOREGROUND = BLACK;
  public static final int DEFAULT_BACKGROUND = WHITE;

  /**
   * Returns the top byte of the packed color, 0 to 255; for example 0x80FF0000 gives 128.
   */
  public static int getAlpha(int color) {
    return Color.alpha(color);
  }

  /**
   * defVal is returned only for null; any other input is parsed, and an empty string, a lone "-",
   * a bare "0x" or digits outside the chosen base throw an exception instead.
   */
  public static final int parseInteger(CharSequence s, int defVal) {
    if (s == null) {
      return defVal;
    }
    String str = s.toString();
    // chars is 1 when a leading minus is present and marks where the body starts; the sign itself
    // is applied only at the end.
    int chars = '-' == str.charAt(0) ? 1 : 0;
    int start = chars;
    int radix = 10;
    int integer = 1;
    // A leading zero selects base 8, or base 16 when followed by x or X; for example "0x1F" reads
    // "1F" as 31 and "010" reads "10" as 8.
    if ('0' == str.charAt(chars)) {
      // A lone zero, such as "0" or "-0", returns 0 before the next char is read, since there is
      // none.
      if (chars == str.length() - 1) {
        return 0;
      }
      char r = str.charAt(chars + 1);
      if ('x' == r || 'X' == r) {
        start += 2;
        radix = 16;
      } else {
        ++start;
        radix = 8;
      }
    } else {
      char r = str.charAt(chars);
      if ('#' == r) {
        // "#ff0000" parses "ff0000" in base 16, giving 16711680 with no alpha bits. Hex values
        // above 0x7fffffff, such as eight hex digits with a high alpha, keep their 32-bit pattern.
        start = chars + 1;
        radix = 16;
      }
    }
    // Base 16 goes through a long and is cast down, so "0xFFFFFFFF" yields -1 rather than
    // overflowing Integer.parseInt; bases 8 and 10 must fit in an int or they throw.
    integer = radix == 16
        ? (int) Long.parseLong(str.substring(start), radix)
        : Integer.parseInt(str.substring(start), radix);
    // For example "-12" parses "12" and returns -12.
    return chars != 0 ? -1 * integer : integer;
  }

  /**
   * Only the ParseException from parseColor is caught; it is printed and def is returned
   * unchanged.
   */
  public static int parseColorOr(String color, int def) {
    int result = def;
    try {
      result = parseColor(color);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns null for any name not in the table; "transparent" maps to 0.
   */
  public static Integer getNamedColor(String name) {
    return COLOR_NAMES.get(name);
  }

  public static boolean isNamedColor(String name) {
    return COLOR_NAMES.containsKey(name);
  }

  /**
   * True for keywords or table names only; no parsing is attempted, so a hex string counts here
   * only if Keywords accepts it.
   */
  public static boolean isColor(String value) {
    return Keywords.isKeyword(value) || isNamedColor(value);
  }

  /**
   * Unlike the other parse helpers, this lets the ParseException reach the caller.
   */
  public static int parseColor(String value) throws ParseException {
    return ColorParser.parseColor(value);
  }

  public static Integer parseColorOrNull(String value) {
    // Null input returns null without reaching ColorParser; a failed parse prints the trace and
    // also returns null.
    if (value == null) {
      return null;
    }
    Integer color = null;
    try {
      color = ColorParser.parseColor(value);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return color;
  }

  /**
   * Tries the name table first, then parseInteger with -1 as the null default; ColorParser is not
   * used here.
   */
  public static int toColor(String value) {
    // A null value finds no entry, since HashMap accepts a null key, and parseInteger then returns
    // -1, so toColor(null) is -1.
    Integer color = getNamedColor(value);
    if (color != null) {
      return (int) color;
    }
    int ret = 0;
    try {
      color = parseInteger(value, -1);
      ret = color;
      // Only the seven-char "#rrggbb" form gets full alpha: "#ff0000" parses to 0x00FF0000 and
      // becomes 0xFFFF0000, while "#80ff0000" keeps its own alpha of 0x80.
      if (value != null && value.length() == 7 && '#' == value.charAt(0)) {
        ret |= 0xFF000000;
      }
    } catch (NumberFormatException | IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Returns null, after printing the trace, when ColorParser rejects the gradient text.
   */
  public static GradientValue parseGradient(String value) {
    try {
      return ColorParser.parseGradient(value);
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
  }

  static {
    // Every entry but "transparent" is built with Color.rgb and so is opaque; "transparent" is
    // Color.TRANSPARENT, which is 0.
    COLOR_NAMES = new HashMap<>();
    COLOR_NAMES.put("aliceblue", Color.rgb(240, 248, 255));
    COLOR_NAMES.put("antiquewhite", Color.rgb(250, 235, 215));
    COLOR_NAMES.put("aqua", Color.rgb(0, 255, 255));
    COLOR_NAMES.put("aquamarine", Color.rgb(127, 255, 212));
    COLOR_NAMES.put("azure", Color.rgb(240, 255, 255));
    COLOR_NAMES.put("beige", Color.rgb(245, 245, 220));
    COLOR_NAMES.put("bisque", Color.rgb(255, 228, 196));
    COLOR_NAMES.put("black", Color.rgb(0, 0, 0));
    COLOR_NAMES.put("blanchedalmond", Color.rgb(255, 235, 205));
    COLOR_NAMES.put("blue", Color.rgb(0, 0, 255));
    COLOR_NAMES.put("blueviolet", Color.rgb(138, 43, 226));
    COLOR_NAMES.put("brown", Color.rgb(165, 42, 42));
    COLOR_NAMES.put("burlywood", Color.rgb(222, 184, 135));
    COLOR_NAMES.put("cadetblue", Color.rgb(95, 158, 160));
    COLOR_NAMES.put("chartreuse", Color.rgb(127, 255, 0));
    COLOR_NAMES.put("chocolate", Color.rgb(210, 105, 30));
    COLOR_NAMES.put("coral", Color.rgb(255, 127, 80));
    COLOR_NAMES.put("cornflowerblue", Color.rgb(100, 149, 237));
    COLOR_NAMES.put("cornsilk", Color.rgb(255, 248, 220));
    COLOR_NAMES.put("crimson", Color.rgb(220, 20, 60));
    COLOR_NAMES.put("cyan", Color.rgb(0, 255, 255));
    COLOR_NAMES.put("darkblue", Color.rgb(0, 0, 139));
    COLOR_NAMES.put("darkcyan", Color.rgb(0, 139, 139));
    COLOR_NAMES.put("darkgoldenrod", Color.rgb(184, 134, 11));
    COLOR_NAMES.put("darkgray", Color.rgb(169, 169, 169));
    COLOR_NAMES.put("darkgreen", Color.rgb(0, 100, 0));
    COLOR_NAMES.put("darkgrey", Color.rgb(169, 169, 169));
    COLOR_NAMES.put("darkkhaki", Color.rgb(189, 183, 107));
    COLOR_NAMES.put("darkmagenta", Color.rgb(139, 0, 139));
    COLOR_NAMES.put("darkolivegreen", Color.rgb(85, 107, 47));
    COLOR_NAMES.put("darkorange", Color.rgb(255, 140, 0));
    COLOR_NAMES.put("darkorchid", Color.rgb(153, 50, 204));
    COLOR_NAMES.put("darkred", Color.rgb(139, 0, 0));
    COLOR_NAMES.put("darksalmon", Color.rgb(233, 150, 122));
    COLOR_NAMES.put("darkseagreen", Color.rgb(143, 188, 143));
    COLOR_NAMES.put("darkslateblue", Color.rgb(72, 61, 139));
    COLOR_NAMES.put("darkslategray", Color.rgb(47, 79, 79));
    COLOR_NAMES.put("darkslategrey", Color.rgb(47, 79, 79));
    COLOR_NAMES.put("darkturquoise", Color.rgb(0, 206, 209));
    COLOR_NAMES.put("darkviolet", Color.rgb(148, 0, 211));
    COLOR_NAMES.put("deeppink", Color.rgb(255, 20, 147));
    COLOR_NAMES.put("deepskyblue", Color.rgb(0, 191, 255));
    COLOR_NAMES.put("dimgray", Color.rgb(105, 105, 105));
    COLOR_NAMES.put("dimgrey", Color.rgb(105, 105, 105));
    COLOR_NAMES.put("dodgerblue", Color.rgb(30, 144, 255));
    COLOR_NAMES.put("firebrick", Color.rgb(178, 34, 34));
    COLOR_NAMES.put("floralwhite", Color.rgb(255, 250, 240));
    COLOR_NAMES.put("forestgreen", Color.rgb(34, 139, 34));
    COLOR_NAMES.put("fuchsia", Color.rgb(255, 0, 255));
    COLOR_NAMES.put("gainsboro", Color.rgb(220, 220, 220));
    COLOR_NAMES.put("ghostwhite", Color.rgb(248, 248, 255));
    COLOR_NAMES.put("gold", Color.rgb(255, 215, 0));
    COLOR_NAMES.put("goldenrod", Color.rgb(218, 165, 32));
    COLOR_NAMES.put("gray", Color.rgb(128, 128, 128));
    COLOR_NAMES.put("green", Color.rgb(0, 128, 0));
    COLOR_NAMES.put("greenyellow", Color.rgb(173, 255, 47));
    COLOR_NAMES.put("grey", Color.rgb(128, 128, 128));
    COLOR_NAMES.put("honeydew", Color.rgb(240, 255, 240));
    COLOR_NAMES.put("hotpink", Color.rgb(255, 105, 180));
    COLOR_NAMES.put("indianred", Color.rgb(205, 92, 92));
    COLOR_NAMES.put("indigo", Color.rgb(75, 0, 130));
    COLOR_NAMES.put("ivory", Color.rgb(255, 255, 240));
    COLOR_NAMES.put("khaki", Color.rgb(240, 230, 140));
    COLOR_NAMES.put("lavender", Color.rgb(230, 230, 250));
    COLOR_NAMES.put("lavenderblush", Color.rgb(255, 240, 245));
    COLOR_NAMES.put("lawngreen", Color.rgb(124, 252, 0));
    COLOR_NAMES.put("lemonchiffon", Color.rgb(255, 250, 205));
    COLOR_NAMES.put("lightblue", Color.rgb(173, 216, 230));
    COLOR_NAMES.put("lightcoral", Color.rgb(240, 128, 128));
    COLOR_NAMES.put("lightcyan", Color.rgb(224, 255, 255));
    COLOR_NAMES.put("lightgoldenrodyellow", Color.rgb(250, 250, 210));
    COLOR_NAMES.put("lightgray", Color.rgb(211, 211, 211));
    COLOR_NAMES.put("lightgreen", Color.rgb(144, 238, 144));
    COLOR_NAMES.put("lightgrey", Color.rgb(211, 211, 211));
    COLOR_NAMES.put("lightpink", Color.rgb(255, 182, 193));
    COLOR_NAMES.put("lightsalmon", Color.rgb(255, 160, 122));
    COLOR_NAMES.put("lightseagreen", Color.rgb(32, 178, 170));
    COLOR_NAMES.put("lightskyblue", Color.rgb(135, 206, 250));
    COLOR_NAMES.put("lightslategray", Color.rgb(119, 136, 153));
    COLOR_NAMES.put("lightslategrey", Color.rgb(119, 136, 153));
    COLOR_NAMES.put("lightsteelblue", Color.rgb(176, 196, 222));
    COLOR_NAMES.put("lightyellow", Color.rgb(255, 255, 224));
    COLOR_NAMES.put("lime", Color.rgb(0, 255, 0));
    COLOR_NAMES.put("limegreen", Color.rgb(50, 205, 50));
    COLOR_NAMES.put("linen", Color.rgb(250, 240, 230));
    COLOR_NAMES.put("magenta", Color.rgb(255, 0, 255));
    COLOR_NAMES.put("maroon", Color.rgb(128, 0, 0));
    COLOR_NAMES.put("mediumaquamarine", Color.rgb(102, 205, 170));
    COLOR_NAMES.put("mediumblue", Color.rgb(0, 0, 205));
    COLOR_NAMES.put("mediumorchid", Color.rgb(186, 85, 211));
    COLOR_NAMES.put("mediumpurple", Color.rgb(147, 112, 219));
    COLOR_NAMES.put("mediumseagreen", Color.rgb(60, 179, 113));
    COLOR_NAMES.put("mediumslateblue", Color.rgb(123, 104, 238));
    COLOR_NAMES.put("mediumspringgreen", Color.rgb(0, 250, 154));
    COLOR_NAMES.put("mediumturquoise", Color.rgb(72, 209, 204));
    COLOR_NAMES.put("mediumvioletred", Color.rgb(199, 21, 133));
    COLOR_NAMES.put("midnightblue", Color.rgb(25, 25, 112));
    COLOR_NAMES.put("mintcream", Color.rgb(245, 255, 250));
    COLOR_NAMES.put("mistyrose", Color.rgb(255, 228, 225));
    COLOR_NAMES.put("moccasin", Color.rgb(255, 228, 181));
    COLOR_NAMES.put("navajowhite", Color.rgb(255, 222, 173));
    COLOR_NAMES.put("navy", Color.rgb(0, 0, 128));
    COLOR_NAMES.put("oldlace", Color.rgb(253, 245, 230));
    COLOR_NAMES.put("olive", Color.rgb(128, 128, 0));
    COLOR_NAMES.put("olivedrab", Color.rgb(107, 142, 35));
    COLOR_NAMES.put("orange", Color.rgb(255, 165, 0));
    COLOR_NAMES.put("orangered", Color.rgb(255, 69, 0));
    COLOR_NAMES.put("orchid", Color.rgb(218, 112, 214));
    COLOR_NAMES.put("palegoldenrod", Color.rgb(238, 232, 170));
    COLOR_NAMES.put("palegreen", Color.rgb(152, 251, 152));
    COLOR_NAMES.put("paleturquoise", Color.rgb(175, 238, 238));
    COLOR_NAMES.put("palevioletred", Color.rgb(219, 112, 147));
    COLOR_NAMES.put("papayawhip", Color.rgb(255, 239, 213));
    COLOR_NAMES.put("peachpuff", Color.rgb(255, 218, 185));
    COLOR_NAMES.put("peru", Color.rgb(205, 133, 63));
    COLOR_NAMES.put("pink", Color.rgb(255, 192, 203));
    COLOR_NAMES.put("plum", Color.rgb(221, 160, 221));
    COLOR_NAMES.put("powderblue", Color.rgb(176, 224, 230));
    COLOR_NAMES.put("purple", Color.rgb(128, 0, 128));
    COLOR_NAMES.put("red", Color.rgb(255, 0, 0));
    COLOR_NAMES.put("rosybrown", Color.rgb(188, 143, 143));
    COLOR_NAMES.put("royalblue", Color.rgb(65, 105, 225));
    COLOR_NAMES.put("saddlebrown", Color.rgb(139, 69, 19));
    COLOR_NAMES.put("salmon", Color.rgb(250, 128, 114));
    COLOR_NAMES.put("sandybrown", Color.rgb(244, 164, 96));
    COLOR_NAMES.put("seagreen", Color.rgb(46, 139, 87));
    COLOR_NAMES.put("seashell", Color.rgb(255, 245, 238));
    COLOR_NAMES.put("sienna", Color.rgb(160, 82, 45));
    COLOR_NAMES.put("silver", Color.rgb(192, 192, 192));
    COLOR_NAMES.put("skyblue", Color.rgb(135, 206, 235));
    COLOR_NAMES.put("slateblue", Color.rgb(106, 90, 205));
    COLOR_NAMES.put("slategray", Color.rgb(112, 128, 144));
    COLOR_NAMES.put("slategrey", Color.rgb(112, 128, 144));
    COLOR_NAMES.put("snow", Color.rgb(255, 250, 250));
    COLOR_NAMES.put("springgreen", Color.rgb(0, 255, 127));
    COLOR_NAMES.put("steelblue", Color.rgb(70, 130, 180));
    COLOR_NAMES.put("tan", Color.rgb(210, 180, 140));
    COLOR_NAMES.put("teal", Color.rgb(0, 128, 128));
    COLOR_NAMES.put("thistle", Color.rgb(216, 191, 216));
    COLOR_NAMES.put("tomato", Color.rgb(255, 99, 71));
    COLOR_NAMES.put("turquoise", Color.rgb(64, 224, 208));
    COLOR_NAMES.put("violet", Color.rgb(238, 130, 238));
    COLOR_NAMES.put("wheat", Color.rgb(245, 222, 179));
    COLOR_NAMES.put("white", Color.rgb(255, 255, 255));
    COLOR_NAMES.put("whitesmoke", Color.rgb(245, 245, 245));
    COLOR_NAMES.put("yellow", Color.rgb(255, 255, 0));
    COLOR_NAMES.put("yellowgreen", Color.rgb(154, 205, 50));
    COLOR_NAMES.put("transparent", Color.TRANSPARENT);
  }
}
