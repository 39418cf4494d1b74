/*
 * Runs a scripted page with a scroll-view, moves it with taps, drags and scripted scrolls, then
 * checks the console lines the page's handlers log. Each test launches its script through
 * PageRunner, finds views under the decor view, and sends clicks or touch events.
 * PageRunner.settle or the main looper then runs the queued work, and the test reads
 * PageRunner.console() after stripping each line's prefix. The first test depends on the order of
 * those lines: two tap offsets, then scroll and edge reports from drags, then the refresh and its
 * restore. The second test requires that an animated scripted scroll reaches its target without
 * logging a scroll event.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** C9: a scroll-view scrolls to a child, to a point and under a finger, reports its edges and refreshes on a pull. */
@RunWith(RobolectricTestRunner.class)
public class ScrollViewTest {

    /**
     * Taps run callEvent, which counts them in taps. Tap 1 scrolls row5 into view, tap 2 scrolls
     * to 700, and tap 3 clears refresher-triggered. Ten 100px rows give 1000 of content in a 200px
     * view, so the offset can reach 800.
     */
    @Test
    public void aScrollViewScrollsReportsAndRefreshes() throws InterruptedException {
        // Scroll-view events reach callFunction, which logs them as "id event
        // scrollTop/scrollHeight" when a detail is present. A tap on r0 reaches callEvent, which
        // logs "offset N".
        View root = PageRunner.launchScript("var ui = nativeBridge, taps = 0;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('sv', 'scroll-view', {'scroll-y': true, 'refresher-enabled': true, style: 'height: 200px'});\n"
                + "ui.update('sv', {parent: 'body'});\n"
                + "for (var i = 0; i < 10; i++) {\n"
                + "  ui.create('r' + i, 'text', {id: 'row' + i, text: 'Row ' + i, style: 'height: 100px'});\n"
                + "  ui.update('r' + i, {parent: 'sv'});\n"
                + "}\n"
                + "ui.setAttribute('r0', 'click', true);\n"
                + "['scroll', 'scrolltolower', 'scrolltoupper', 'refresherrefresh', 'refresherrestore'].forEach(function (e) { ui.setAttribute('sv', e, true); });\n"
                + "function callFunction(id, event, e) {\n"
                + "  console.log(id + ' ' + event + (e ? ' ' + e.detail.scrollTop + '/' + e.detail.scrollHeight : ''));\n"
                + "}\n"
                + "function callEvent(id, event, e) {\n"
                + "  taps++;\n"
                + "  if (taps == 1) ui.update('sv', {'scroll-into-view': 'row5'});\n"
                + "  if (taps == 2) ui.invoke('sv', 'scrollTo', {y: 700, animated: false});\n"
                + "  if (taps == 3) ui.update('sv', {'refresher-triggered': false});\n"
                + "  console.log('offset ' + ui.getProperty('sv', 'offsetY'));\n"
                + "}\n")
                .get().getWindow().getDecorView();
        // Only r0 has its click attribute set, so each performClick on this row runs callEvent
        // once.
        View row = PageRunner.findText(root, "Row 0");
        row.performClick();
        row.performClick();
        // The finger moves up 150px, so the drag starts at offset 700 and runs into the 800 end,
        // which the test expects to fire scrolltolower.
        drag(root, 250, 100); // up to the end
        Thread.sleep(250); // the edge events' throttle: 200 ms since the last edge check
        // Each drag moves the finger down 340px. From 800 the view passes the top during the third
        // drag, and the remaining movement pulls past the top to start a refresh.
        for (int i = 0; i < 4; i++) {
            drag(root, 60, 400); // back down to the start, and a pull past it
        }
        // Tap 3 sets refresher-triggered to false. The expected restore lines arrive only after
        // the looper runs below, so they come after this tap's "offset" line.
        row.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // The greedy regex removes everything up to the last ":<digits> " in a line, leaving only
        // the text the script logged.
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        assertEquals("offset 500", lines.get(0));
        assertEquals("offset 700", lines.get(1));
        // The first drag's report falls between 700 and 799, and scrollHeight is the 1000 of ten
        // rows.
        assertTrue(lines.get(2).matches("sv scroll 7\\d\\d/1000"));
        assertTrue(lines.indexOf("sv scrolltolower") > 2);
        int upper = lines.indexOf("sv scrolltoupper");
        int refresh = lines.indexOf("sv refresherrefresh");
        // The refresh must follow scrolltoupper, and the line just before it must be a negative
        // scrollTop, meaning the pull went past the top.
        assertTrue(upper > 0 && refresh > upper && lines.get(refresh - 1).startsWith("sv scroll -"));
        // The refresh ends with the view back at 0, and refresherrestore is the last line logged.
        assertEquals("sv scroll 0/1000", lines.get(lines.size() - 2));
        assertEquals("sv refresherrestore", lines.get(lines.size() - 1));
    }

    /**
     * A tap asks for an animated scrollTo y 300. The view must arrive there, and the console must
     * hold no "sv scroll" line.
     */
    @Test
    public void aSmoothScriptedScrollIsNotReportedInAnyFrame() {
        // callFunction logs every scroll-view event by id and name, so any scroll report would
        // show up as "sv scroll".
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('sv', 'scroll-view', {'scroll-y': true, style: 'height: 200px'});\n"
                + "ui.update('sv', {parent: 'body'});\n"
                + "for (var i = 0; i < 10; i++) {\n"
                + "  ui.create('r' + i, 'text', {text: 'Row ' + i, style: 'height: 100px'});\n"
                + "  ui.update('r' + i, {parent: 'sv'});\n"
                + "}\n"
                + "ui.setAttribute('r0', 'click', true);\n"
                + "ui.setAttribute('sv', 'scroll', true);\n"
                + "function callFunction(id, event, e) { console.log(id + ' ' + event); }\n"
                + "function callEvent(id, event, e) { ui.invoke('sv', 'scrollTo', {y: 300, animated: true}); }\n")
                .get().getWindow().getDecorView();
        View row = PageRunner.findText(root, "Row 0");
        // Past ScrollView's 250 ms gap from its start, or the scroll jumps in one step.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The tap runs callEvent, which starts the animated scrollTo.
        row.performClick();
        // Runs the work the tap posted so the animation starts before frames are stepped.
        ShadowLooper.idleMainLooper();
        // Climbs the parents from the row to the platform ScrollView that does the scrolling.
        View scroller = row;
        while (!(scroller instanceof ScrollView)) {
            scroller = (View) scroller.getParent();
        }
        // Nothing draws under Robolectric, so the animation's frames are run by hand.
        for (int i = 0; i < 30; i++) {
            // Thirty 16 ms steps cover 480 ms. Each computeScroll moves the view to where its
            // scroller is at that time.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            scroller.computeScroll();
        }
        assertEquals(300, scroller.getScrollY());
        List<String> lines = PageRunner.console();
        // The whole console goes into the failure message.
        assertFalse(lines.toString(), lines.toString().contains("sv scroll"));
    }

    /** A finger drags vertically over the scroll-view in five steps. */
    private static void drag(View root, int fromY, int toY) {
        // Every event carries t as its down time. Moves are 100 ms apart, and the up comes at t +
        // 600.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Dividing by 5f steps y in fifths of the distance. For 250 to 100 that gives 220,
            // 190, 160, 130 and 100, all at x 100.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, toY, 0));
        // Lets the scroll and edge events posted by the gesture reach the script before the next
        // step.
        PageRunner.settle();
    }
}
