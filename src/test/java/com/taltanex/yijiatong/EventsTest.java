/*
 * Builds a page with a text box and two inputs, subscribes the box to touch, click and resize
 * events and the inputs to focus and blur, and logs each event through callEvent. The test sends
 * synthetic MotionEvents to the window's decor view, taps each input, and compares the console
 * lines in order.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** S9: a page subscribes events on its components and gets taps, touches, resize, focus and blur back. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * callEvent logs only the detail keys that are defined, plus the data-name, so resize lines
     * show layout fields, touch lines show coordinates, and input lines show the value.
     */
    private static final String PAGE = "var ui = nativeBridge;\n"
            + "ui.create('body', 'body', {});\n"
            + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
            + "ui.update('page', {parent: 'body'});\n"
            + "ui.create('box', 'text', {text: 'Box', 'data-name': 'red', style: 'width: 100px; height: 50px; margin: 10px'});\n"
            + "ui.update('box', {parent: 'page'});\n"
            + "ui.create('a', 'input', {value: 'one'});\n"
            + "ui.update('a', {parent: 'page'});\n"
            + "ui.create('b', 'input', {value: 'two'});\n"
            + "ui.update('b', {parent: 'page'});\n"
            + "['click', 'touchstart', 'touchmove', 'touchend', 'resize'].forEach(function (e) { ui.setAttribute('box', e, true); });\n"
            + "['focus', 'blur'].forEach(function (e) { ui.setAttribute('a', e, true); ui.setAttribute('b', e, true); });\n"
            + "function callEvent(id, event, e) {\n"
            + "  var out = [id, event];\n"
            + "  ['x', 'y', 'left', 'top', 'width', 'height', 'value'].forEach(function (k) {\n"
            + "    if (e.detail[k] !== undefined) out.push(k + '=' + e.detail[k]);\n"
            + "  });\n"
            + "  if (e.dataset) out.push('name=' + e.dataset.name);\n"
            + "  console.log(out.join(' '));\n"
            + "}\n";

    /**
     * Shared between touch calls: it is set on ACTION_DOWN and reused by the later move and up
     * events, so all of them form one gesture with the same down time.
     */
    private static long downTime;

    /** A finger on the screen at window position x, y. */
    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // The event is made at window coordinates with meta state 0 and recycled after dispatch,
        // returning it to MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Taps 5 px inside the view's top-left corner in window coordinates, so the hit lands in
        // the view and not on its edge.
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(root, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        // Lets the event callbacks queued by the tap run before the next tap or read.
        PageRunner.settle();
    }

    @Test
    public void aPageGetsTheEventsItSubscribes() {
        View root = PageRunner.launchScript(PAGE).get().getWindow().getDecorView();
        // The box is at 10,10 in the page, which starts below the 56px action bar.
        touch(root, MotionEvent.ACTION_DOWN, 30, 76);
        // The move and up events fall 10 px right and 2 px down, still inside the box, so they are
        // reported with these new coordinates.
        touch(root, MotionEvent.ACTION_MOVE, 40, 78);
        touch(root, MotionEvent.ACTION_UP, 40, 78);
        PageRunner.settle();
        tap(root, PageRunner.findText(root, "one"));
        tap(root, PageRunner.findText(root, "two"));

        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            // Strips the source-location prefix that ends in ":<digits> ", leaving only what
            // callEvent printed.
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        // Resize comes first, from the layout at launch. The click is reported after touchend, at
        // the down position 30,76. Tapping b blurs a before b gets focus.
        assertEquals(Arrays.asList(
                "box resize left=10 top=10 width=100 height=50",
                "box touchstart x=30 y=76 name=red",
                "box touchmove x=40 y=78 name=red",
                "box touchend x=40 y=78 name=red",
                "box click x=30 y=76 name=red",
                "a focus value=one",
                "a blur value=one",
                "b focus value=two"), lines);
    }
}
