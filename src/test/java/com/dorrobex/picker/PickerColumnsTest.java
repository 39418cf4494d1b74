/*
 * Sets an opaque text colour on a PickerColumns before giving it one column of data. It then draws
 * the created column into a Canvas whose drawText records the paint colour and checks that the
 * colour arrives unchanged.
 */
package com.dorrobex.picker;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** A text colour set on the picker reaches the wheels it adds later, opaque colours too. */
@RunWith(RobolectricTestRunner.class)
public class PickerColumnsTest {

    @Test
    public void anOpaqueColourReachesAColumnAddedLater() {
        PickerColumns columns = new PickerColumns(RuntimeEnvironment.getApplication());
        columns.setTextColor(0xFF3366CC);
        columns.setData(new PickerData(Collections.singletonList(Arrays.<Object>asList("a"))));
        // setData creates the wheel, so child 0 is a column added after the colour was set.
        PickerColumn column = (PickerColumn) columns.getChildAt(0);
        column.layout(0, 0, 100, 200);
        // A one-element array lets the anonymous Canvas pass the colour out.
        final int[] drawn = new int[1];
        column.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = paint.getColor();
            }
        });
        assertEquals(0xFF3366CC, drawn[0]);
    }
}
