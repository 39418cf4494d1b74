/*
 * Robolectric tests that run a small script page in MainActivity and check which events the
 * script's callEvent function receives as touches arrive. open writes the script, after a fixed
 * body, page and box setup, to a temporary file, launches the activity on it and drains the main
 * looper; touch and tap send MotionEvents through the window's decor view; console collects the
 * page's log lines with their prefixes stripped. Each test asserts on the exact, ordered list of
 * logged events.
 */
package com.dorrobex.a.h.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.core.component.widget.container.TouchDispatcher;
import com.taltanex.yijiatong.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rules events rest on (BaseViewComponent.handleEvent, TouchEventFilter, TouchDispatcher,
 * GestureTouchListener, ClickListenerBinder, FocusTouchListener), seen from a page: a text "Box"
 * at 10,10 (100x50) in the page, which starts 56px down the window.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    /**
     * A callEvent handler that only logs the view id and event name, appended to scripts that do
     * not define their own.
     */
    private static final String LOG = "function callEvent(id, event, e) { console.log(id + ' ' + event); }\n";

    /**
     * The down time of the current gesture, shared by all of its events until the next
     * ACTION_DOWN, as MotionEvent expects.
     */
    private long downTime;

    private static View open(String script) throws Exception {
        File file = File.createTempFile("page", ".js");
        file.deleteOnExit();
        Files.write(file.toPath(), ("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.create('box', 'text', {text: 'Box', style: 'width: 100px; height: 50px; margin: 10px'});\n"
                + "ui.update('box', {parent: 'page'});\n" + script).getBytes(StandardCharsets.UTF_8));
        // The script file's URI reaches the activity as the intent's data.
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.fromFile(file));
        View root = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getWindow().getDecorView();
        settle();
        return root;
    }

    private static List<String> console() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("page")) {
            // The greedy pattern strips everything up to the last colon-digits-space run, leaving
            // only the logged text.
            lines.add(item.msg.replaceAll("^.*:\\d+ ", ""));
        }
        return lines;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Depth-first through ViewGroups; the first TextView showing exactly the text wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    private static void settle() {
        // Idles the looper several times so work posted by earlier posted work also runs.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    private void tap(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Taps 5 px inside the view's top-left corner, in window coordinates, which the decor view
        // shares.
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(root, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
    }

    private static int gestureListeners(View view) {
        int count = 0;
        // Expects the view's touch listener to be a TouchDispatcher and counts its
        // GestureTouchListener items.
        for (ResettableTouchListener listener : ((TouchDispatcher) shadowOf(view).getOnTouchListener()).getItems()) {
            count += listener instanceof GestureTouchListener ? 1 : 0;
        }
        return count;
    }

    @Test
    public void oneGestureListenerServesTheTouchEventsUntilTheLastIsUnsubscribed() throws Exception {
        // Each handler unsubscribes the event it got.
        View root = open("ui.setAttribute('box', 'touchstart', true);\n"
                + "ui.setAttribute('box', 'touchend', true);\n"
                + "function callEvent(id, event, e) { console.log(id + ' ' + event); ui.setAttribute(id, event, false); }\n");
        View box = find(root, "Box");
        // Both the touchstart and the touchend subscription share one gesture listener.
        assertEquals(1, gestureListeners(box));

        tap(root, box);
        tap(root, box);

        // The second tap logs nothing, and the listener is gone once both events are unsubscribed.
        assertEquals(Arrays.asList("box touchstart", "box touchend"), console());
        assertEquals(0, gestureListeners(box));
    }

    @Test
    public void aGestureEndsInTouchcancelOutsideTheViewAndALongpressSwallowsTheClick() throws Exception {
        View root = open("['touchend', 'touchcancel', 'longpress', 'click'].forEach(function (e) { ui.setAttribute('box', e, true); });\n" + LOG);
        // Out of the box; then held in it for a second; then a tap; then cancelled with the finger
        // in it (sent to the box itself, as parents pass a cancel on without shifting its point).
        touch(root, MotionEvent.ACTION_DOWN, 30, 76);
        // The point 30,76 is 20,10 inside the box, whose left edge is at x 10 and top at 56 + 10 =
        // 66 in the window; moving out ends the gesture with touchcancel, and the up at 300,300
        // sends no touchend.
        touch(root, MotionEvent.ACTION_MOVE, 300, 300);
        touch(root, MotionEvent.ACTION_UP, 300, 300);
        touch(root, MotionEvent.ACTION_DOWN, 30, 76);
        // Advancing the looper one second with the finger down fires the longpress before the up
        // arrives.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(root, MotionEvent.ACTION_UP, 30, 76);
        tap(root, find(root, "Box"));
        touch(root, MotionEvent.ACTION_DOWN, 30, 76);
        // 20,10 in the box's own coordinates is the same point as 30,76 in the window.
        touch(find(root, "Box"), MotionEvent.ACTION_CANCEL, 20, 10);

        // The longpress is followed by a touchend but no click; the plain tap then gives touchend
        // and click.
        assertEquals(Arrays.asList("box touchcancel", "box longpress", "box touchend", "box touchend", "box click",
                "box touchcancel"), console());
    }

    @Test
    public void anUnsubscribedClickIsNotSentAndTheDatasetFollowsUpdates() throws Exception {
        // The click handler unsubscribes click.
        View root = open("ui.update('box', {'data-n': 1});\n"
                + "ui.setAttribute('box', 'click', true);\n"
                + "ui.update('box', {'data-n': 2});\n"
                + "function callEvent(id, event, e) { console.log(id + ' ' + event + ' ' + e.dataset.n); ui.setAttribute(id, event, false); }\n");
        View box = find(root, "Box");
        tap(root, box);
        tap(root, box);

        // The dataset shows the last data-n set before the tap, 2, and the second tap sends
        // nothing once click is unsubscribed.
        assertEquals(Arrays.asList("box click 2"), console());
    }

    @Test
    public void aClickBoundTwiceReportsWhereTheTapWas() throws Exception {
        View root = open("ui.setAttribute('box', 'click', true);\n"
                + "ui.setAttribute('box', 'click', true);\n"
                + "function callEvent(id, event, e) { console.log(id + ' ' + event + ' ' + e.detail.x + ',' + e.detail.y); }\n");
        tap(root, find(root, "Box"));

        // Binding click twice still logs once, and detail holds the tap's window point, 10 + 5 and
        // 66 + 5.
        assertEquals(Arrays.asList("box click 15,71"), console());
    }

    @Test
    public void touchingAPlainViewBlursTheInputUnlessItHoldsTheKeyboard() throws Exception {
        View root = open("ui.create('a', 'input', {value: 'one'});\n"
                + "ui.update('a', {parent: 'page'});\n"
                + "ui.create('b', 'input', {value: 'two'});\n"
                + "ui.update('b', {'hold-keyboard': true});\n"
                + "ui.update('b', {parent: 'page'});\n"
                + "['focus', 'blur'].forEach(function (e) { ui.setAttribute('a', e, true); ui.setAttribute('b', e, true); });\n"
                + LOG);
        View box = find(root, "Box");
        View a = find(root, "one");
        View b = find(root, "two");

        tap(root, a);
        tap(root, box);
        tap(root, b);
        tap(root, box);
        // A box tap blurs a, but after b, which holds the keyboard, gets focus, the next box tap
        // sends no blur and b keeps focus.
        assertEquals(Arrays.asList("a focus", "a blur", "b focus"), console());
        assertSame(b, root.findFocus());
        tap(root, a);

        // Moving focus from b to a blurs b before a is focused.
        assertEquals(Arrays.asList("a focus", "a blur", "b focus", "b blur", "a focus"), console());
    }
}
