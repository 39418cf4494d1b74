/*
 * Checks that ColorParser.parseColor turns hex, rgb()/rgba() and named colour strings into one
 * packed int in 0xAARRGGBB order, and that malformed input throws ParseException. Each case
 * compares the result with an int literal, so a wrong channel order shows up as a different
 * number.
 */
package com.dorrobex.textstyle.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorrobex.core.style.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S6: colour values of style sheets and inline styles. */
@RunWith(RobolectricTestRunner.class)
public class ColorParserTest {

    @Test
    public void hexFormsGiveArgbWithAlphaLastWhenGiven() throws ParseException {
        // Each digit of the three-digit form is doubled: "#abc" becomes AA BB CC, with alpha FF
        // added in front.
        assertEquals(0xFFAABBCC, ColorParser.parseColor("#abc"));
        assertEquals(0xFFAABBCC, ColorParser.parseColor(" #ABC "));
        // The alpha digit comes last in the string but first in the int: "#1234" expands to 11 22
        // 33 44, giving 0x44112233.
        assertEquals(0x44112233, ColorParser.parseColor("#1234"));
        assertEquals(0xFF336699, ColorParser.parseColor("#336699"));
        assertEquals(0x44112233, ColorParser.parseColor("#11223344"));
    }

    @Test
    public void rgbFunctionsAndNames() throws ParseException {
        assertEquals(0xFFFF0000, ColorParser.parseColor("rgb(255, 0, 0)"));
        // A fractional alpha is scaled to 0–255 without rounding up: 0.5 × 255 = 127.5 comes out
        // as 0x7F.
        assertEquals(0x7F0000FF, ColorParser.parseColor("RGBA(0, 0, 255, 0.5)"));
        // An alpha above 1 is taken as a byte value as it stands: 128 becomes 0x80.
        assertEquals(0x800000FF, ColorParser.parseColor("rgba(0,0,255,128)"));
        assertEquals(0xFFFF0000, ColorParser.parseColor("Red"));
        assertEquals(0xFF008000, ColorParser.parseColor("green"));
        // "transparent" gives zero in all four channels, alpha included.
        assertEquals(0, ColorParser.parseColor("transparent"));
    }

    @Test
    public void malformedColoursThrowParseException() {
        String[] bad = {null, "", "   ", "#ggg", "#zzzzzz", "#12345", "rgb(1, 2)", "rgb(100%, 0%, 0%)"};
        for (String value : bad) {
            try {
                int color = ColorParser.parseColor(value);
                // Reached only when no exception was thrown; the message shows the colour that was
                // produced.
                fail("\"" + value + "\" gave #" + Integer.toHexString(color));
            } catch (ParseException expected) {
                // the caller falls back to its default colour
            }
        }
    }
}
