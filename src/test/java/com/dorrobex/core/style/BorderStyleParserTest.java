/*
 * Robolectric tests that feed BorderStyleParser one CSS-style property at a time through
 * putProperty and check the per-side values and corner radii it then reports.
 */
package com.dorrobex.core.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrobex.core.style.border.ShorthandParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S6/S8: border shorthands, per-side values and corner radii. */
@RunWith(RobolectricTestRunner.class)
public class BorderStyleParserTest {

    @Test
    public void shorthandSetsAllSidesAndLaterSideKeysOverrideIt() {
        BorderStyleParser all = new BorderStyleParser();
        all.putProperty("border", "dashed rgb(0, 0, 255) 2px");
        // Width, style and colour in any order fill every side, and a lone shorthand leaves the
        // sides uniform.
        assertTrue(all.isUniform());
        BorderStyleParser.SideValues top = all.getTopSide();
        assertEquals(2f, top.getWidth(), 0f);
        assertEquals(ShorthandParser.STYLE_DASHED, (int) top.getStyle());
        // rgb(0, 0, 255) is stored as opaque ARGB, with alpha 0xFF in the top byte.
        assertEquals(0xFF0000FF, (int) top.getColor());

        BorderStyleParser mixed = new BorderStyleParser();
        mixed.putProperty("borderLeftColor", "#f00");
        mixed.putProperty("border", "1px solid black");
        // A side key set before the shorthand survives it: the left colour stays #f00 while its
        // width still comes from the shorthand.
        assertFalse(mixed.isUniform());
        assertEquals(0xFFFF0000, (int) mixed.getLeftSide().getColor());
        assertEquals(1f, mixed.getLeftSide().getWidth(), 0f);
        assertEquals(0xFF000000, (int) mixed.getRightSide().getColor());

        BorderStyleParser sides = new BorderStyleParser();
        sides.putProperty("border", "1px solid black");
        sides.putProperty("borderTopWidth", "3px");
        sides.putProperty("borderBottom", "none");
        assertFalse(sides.isUniform());
        assertEquals(3f, sides.getTopSide().getWidth(), 0f);
        // borderBottom none leaves the bottom side marked as inherit.
        assertTrue(sides.getBottomSide().isInherit());
    }

    @Test
    public void radiusShorthandGoesToCornersClockwiseFromTopLeft() {
        BorderStyleParser same = new BorderStyleParser();
        same.putProperty("borderRadius", "4px");
        // A one-value radius counts as a valid shorthand and reads back through getTop.
        assertTrue(same.isShorthandValid());
        assertEquals(4f, same.getTop().floatValue(), 0f);

        // top-left, top-right, bottom-right, bottom-left
        BorderStyleParser four = new BorderStyleParser();
        four.putProperty("borderRadius", "1px 2px 3px 4px");
        // Four different values make the shorthand invalid, so getTop is null and each corner is
        // read from its own getter.
        assertFalse(four.isShorthandValid());
        assertNull(four.getTop());
        assertEquals(1f, four.getTopColor().floatValue(), 0f);
        assertEquals(2f, four.getRightColor().floatValue(), 0f);
        assertEquals(3f, four.getBottomColor().floatValue(), 0f);
        assertEquals(4f, four.getLeftColor().floatValue(), 0f);

        BorderStyleParser two = new BorderStyleParser();
        two.putProperty("borderRadius", "1px 2px");
        two.putProperty("borderBottomLeftRadius", "9px");
        assertTrue(two.hasAnySide());
        // Two values go as in CSS: the first to top-left and bottom-right, the second to top-right
        // and bottom-left; the later bottom-left key then replaces its 2px with 9px.
        assertEquals(1f, two.getBottomColor().floatValue(), 0f);
        assertEquals(2f, two.getRightColor().floatValue(), 0f);
        assertEquals(9f, two.getLeftColor().floatValue(), 0f);

        // a corner key after a one-value shorthand makes the corners differ
        BorderStyleParser corner = new BorderStyleParser();
        corner.putProperty("borderRadius", "4px");
        corner.putProperty("borderTopLeftRadius", "8px");
        assertFalse(corner.isShorthandValid());
        // The top-left key replaces 4px with 8px while the other corners keep 4.
        assertEquals(8f, corner.getTopColor().floatValue(), 0f);
        assertEquals(4f, corner.getRightColor().floatValue(), 0f);
    }
}
