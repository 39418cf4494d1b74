/*
 * Checks NumberParser on single style values and on lists. For each value it checks the float, the
 * type code and the unit, and it checks that text which is no number, keyword or percentage comes
 * back as type 0 with value 0. Both tests call the parser statically and share no state.
 */
package com.dorrobex.core.style;

import static org.junit.Assert.assertEquals;

import com.dorrobex.core.style.attr.DisplayKeywords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S6: numbers and units of style values. */
@RunWith(RobolectricTestRunner.class)
public class NumberParserTest {

    /** Type 1 is a number (with or without a unit), 2 a keyword, 3 a percentage. */
    private static void assertValue(String text, float value, int type, int unit) {
        // The tolerance 1e-6 covers float rounding for fractions such as .5 and -.25, and the text
        // is used as the message, so a failure names its input.
        NumberValue parsed = NumberParser.parseValue(text);
        assertEquals(text, value, parsed.floatValue(), 1e-6f);
        assertEquals(text + " type", type, parsed.getType());
        assertEquals(text + " unit", unit, parsed.getUnit());
    }

    @Test
    public void unitsNumbersPercentagesAndKeywords() {
        assertValue("12px", 12, 1, CssUnits.PX);
        assertValue("12PX", 12, 1, CssUnits.PX);
        assertValue("1.5dp", 1.5f, 1, CssUnits.DP);
        assertValue("2em", 2, 1, CssUnits.EM);
        assertValue("1rem", 1, 1, CssUnits.REM);
        assertValue("-5px", -5, 1, CssUnits.PX);
        assertValue(".5em", 0.5f, 1, CssUnits.EM);
        // A percentage is stored as a fraction, so 50% gives 0.5, not 50.
        assertValue("50%", 0.5f, 3, CssUnits.PERCENT);
        // A bare number reports unit -1, as the keyword below does.
        assertValue("10", 10, 1, -1);
        assertValue("-.25", -0.25f, 1, -1);
        assertValue("auto", DisplayKeywords.AUTO, 2, -1);
    }

    @Test
    public void listsSplitAndBadValuesGiveZero() {
        // Spaces and commas both separate items, so this text gives three children.
        NumberValue list = NumberParser.parseValue("1px 2.5px, 30%");
        NumberValue[] items = list.getChildren();
        assertEquals(3, items.length);
        assertEquals(2.5f, items[1].floatValue(), 0f);
        assertEquals(CssUnits.PERCENT, items[2].getUnit());

        // Each of these must give type 0 and value 0: an unknown unit, a word, a lone sign, a
        // colour, and a number glued after a unit.
        for (String bad : new String[] {"12xyz", "solid", "-", "#fff", "1px2"}) {
            NumberValue parsed = NumberParser.parseTypedValue(bad);
            assertEquals(bad, 0, parsed.getType());
            assertEquals(bad, 0f, parsed.floatValue(), 0f);
        }
    }
}
