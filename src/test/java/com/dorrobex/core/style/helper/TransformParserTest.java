/*
 * Checks that TransformParser folds a whole transform list into one TransformValue. Translations
 * add, rotations add after angle units become degrees, scales multiply, and any list it cannot
 * read in full gives null.
 */
package com.dorrobex.core.style.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrobex.core.style.TransformValue;

import org.junit.Test;

/** S6/S8: transform text to translation, rotation and scale. */
public class TransformParserTest {

    @Test
    public void functionsComposeAcrossUnits() {
        TransformValue v = TransformParser.parse(
                " translate(10px, 5px) rotate(45deg) SCALE(2) translateX(5dp) rotate(0.5turn) ");
        // translate gives 10 and translateX adds 5, with dp taken as a plain number here.
        assertEquals(15, v.translateX, 0f);
        assertEquals(5, v.translateY, 0f);
        // 45deg plus half a turn (180 degrees) gives 225.
        assertEquals(225, v.rotation, 1e-4f);
        assertEquals(2, v.scaleX, 0f);
        assertEquals(2, v.scaleY, 0f);

        v = TransformParser.parse("scale(2, 3) scaleY(2) rotateX(100grad) rotateY(1rad) translate3d(1px, 2px, 3)");
        assertEquals(2, v.scaleX, 0f);
        assertEquals(6, v.scaleY, 0f);
        // 100grad is 90 degrees and 1rad is 180/pi, about 57.29578, and translate3d accepts a
        // unitless z.
        assertEquals(90, v.rotationX, 1e-4f);
        assertEquals(57.29578f, v.rotationY, 1e-3f);
        assertEquals(3, v.translateZ, 0f);

        v = TransformParser.parse("none");
        assertEquals(1, v.scaleX, 0f);
        assertEquals(0, v.rotation + v.translateX, 0f);
    }

    @Test
    public void unknownFunctionsUnitsCountsAndTrailingTextAreRejected() {
        for (String bad : new String[] {"translate(10%)", "skew(10deg)", "translate(1px, 2px, 3px)",
                "translateX(1px, 2px)", "scale(2) x", "rotate()", "rotate(1em)", "matrix(1,0,0,1,0,0)"}) {
            assertNull(bad, TransformParser.parse(bad));
        }
    }
}
