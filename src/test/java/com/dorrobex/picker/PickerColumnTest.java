/*
 * Drives a PickerColumn of five 40 px rows in a 100 by 200 px frame with made-up touch events and
 * checks where its scroll offset settles and what its listener reports. drag sends down, two moves
 * and up, then pumps the main looper with real sleeps until the offset stops changing on a row
 * boundary, so each assertion sees the wheel at rest. The column and reports persist across the
 * drags, so each drag starts where the last one settled.
 */
package com.dorrobex.picker;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A wheel settles on the row nearest to where a drag leaves it, within the rows, and reports a
 * row only when it differs from the selected one. Rows are 40 px high.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerColumnTest {
    private final List<String> reports = new ArrayList<>();
    private PickerColumn column;

    /** Drags by dy (up when positive), holds still, lifts, and waits for the wheel to stop. */
    private void drag(int dy) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, 100);
        touch(t + 50, MotionEvent.ACTION_MOVE, 100 - dy);
        // The last move repeats the same y 450 ms later, so the lift follows a pause rather than
        // motion.
        touch(t + 500, MotionEvent.ACTION_MOVE, 100 - dy);
        touch(t + 600, MotionEvent.ACTION_UP, 100 - dy);
        int last = -1;
        // Stops once the offset repeats and is a multiple of 40. It runs at most 200 passes of 20
        // ms, about 4 s.
        for (int i = 0; i < 200 && (column.scrollOffset != last || column.scrollOffset % 40 != 0); i++) {
            last = column.scrollOffset;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A last pause and idle gives work posted after the stop a chance to run before the caller
        // asserts.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    private void touch(long time, int action, float y) {
        // x stays at 50, inside the 100 px width.
        MotionEvent event = MotionEvent.obtain(time, time, action, 50, y, 0);
        column.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDragSettlesOnTheNearestRowAndReportsAChange() throws InterruptedException {
        column = new PickerColumn(RuntimeEnvironment.getApplication());
        column.setItems(Arrays.asList("a", "b", "c", "d", "e"));
        column.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        column.layout(0, 0, 100, 200);
        column.setOnColumnSelectListener(new OnColumnSelectListener() {
            @Override
            public void onColumnSelect(PickerColumn source, String text, int index) {
                reports.add(text + index);
            }
        });

        // 70 px is 1.75 rows, so the nearest row is index 2 (c) at offset 80.
        drag(70);
        assertEquals("[c2]", reports.toString());
        assertEquals(80, column.scrollOffset);
        // 1000 px passes the last row, so the wheel clamps to index 4 (e).
        drag(1000);
        assertEquals("[c2, e4]", reports.toString());
        // 10 px back is a quarter row, so it settles on e again and, being unchanged, reports
        // nothing.
        drag(-10);
        assertEquals("[c2, e4]", reports.toString());
        assertEquals("e", column.getSelectedText());
        assertEquals(160, column.scrollOffset);
    }
}
