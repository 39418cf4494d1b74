/*
 * Drives a picker page end to end under Robolectric. A script builds a body holding a three-row
 * picker with a text label as its child, and logs every callFunction call to the console. The test
 * taps the label's parent to open the wheel dialog and finds the PickerColumn inside it. It then
 * drags one row up, waits for the wheel to rest on row 1, confirms with OK, and checks the last
 * console line for the change event.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.picker.PickerColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** C7: a tap on a picker opens its wheel; a drag picks a row and confirm reports its index. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Test
    public void aDraggedRowIsReportedOnConfirm() throws Exception {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('p', 'picker', {range: ['Red', 'Green', 'Blue'], style: 'height: 40px'});\n"
                + "ui.update('p', {parent: 'body'});\n"
                + "ui.create('label', 'text', {text: 'Colour'});\n"
                + "ui.update('label', {parent: 'p'});\n"
                + "function callFunction(id, name, args) { console.log(id + ' ' + name + ' ' + JSON.stringify(args)); }\n")
                .get().getWindow().getDecorView();

        ((View) PageRunner.findText(root, "Colour").getParent()).performClick();
        // The click's effects are awaited before the newest dialog is taken as the picker's.
        PageRunner.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        PickerColumn wheel = findColumn(content);
        assertEquals("Red", wheel.getSelectedText());

        // A drag up by one row's height (50 px), held still before the finger lifts.
        long t = SystemClock.uptimeMillis();
        touch(wheel, t, MotionEvent.ACTION_DOWN, 125);
        touch(wheel, t + 50, MotionEvent.ACTION_MOVE, 75);
        touch(wheel, t + 500, MotionEvent.ACTION_MOVE, 75);
        touch(wheel, t + 600, MotionEvent.ACTION_UP, 75);
        // Polls up to 100 times, 20 ms apart (about 2 s in all), settling each time, because the
        // wheel may still be moving when the touch ends. The assert below fails if it never
        // reaches index 1.
        for (int i = 0; i < 100 && wheel.getSelectedIndex() != 1; i++) {
            Thread.sleep(20);
            PageRunner.settle();
        }
        assertEquals("Green", wheel.getSelectedText());

        PageRunner.findText(content, "OK").performClick();
        PageRunner.settle();
        assertFalse(dialog.isShowing());
        List<String> console = PageRunner.console();
        // The regex drops a leading part that ends in a colon, digits and a space, so only the
        // script's logged "id name args" text is compared.
        assertEquals("p change {\"detail\":{\"value\":1}}",
                console.get(console.size() - 1).replaceAll("^.*:\\d+ ", ""));
    }

    /**
     * Builds a one-pointer event at x 160 whose down time equals its own time, and dispatches it
     * straight to the view. It then recycles the event, as obtained events are pooled.
     */
    private static void touch(View view, long time, int action, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, 160, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Depth-first, children in index order; returns the first PickerColumn found, or null when the
     * tree has none.
     */
    private static PickerColumn findColumn(View view) {
        if (view instanceof PickerColumn) {
            return (PickerColumn) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PickerColumn found = findColumn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
