/*
 * Runs page scripts that create animation, $timer, $scheduler, $textcodec and gesture objects
 * through nativeBridge, then checks view properties and console output. HEAD builds a body with a
 * page view and defines callEvent, which logs "id event" for every event it receives. It cancels
 * timer t on its third run and restarts animation a once after its first completion. wait advances
 * the main looper's clock and then settles the page runner. console() strips each line's location
 * prefix so the asserts compare only the logged text.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** C15: animation, $timer, $scheduler, $textcodec and gesture objects made by a page script. */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    private static List<String> console() {
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            // The regex is greedy, so everything up to and including the last colon, digits and
            // space is removed.
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        return lines;
    }

    private static void wait(int millis) {
        // Moves the main looper's fake clock forward; timers and animations are driven by this
        // clock rather than by real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        PageRunner.settle();
    }

    private static final String HEAD = "var ui = nativeBridge;\n"
            + "ui.create('body', 'body', {});\n"
            + "ui.create('page', 'view', {});\n"
            + "ui.update('page', {parent: 'body'});\n"
            + "var runs = 0, ends = 0;\n"
            + "function callEvent(id, event, e) {\n"
            + "  console.log(id + ' ' + event);\n"
            + "  if (id == 't' && ++runs == 3) ui.invoke('t', 'cancel', {});\n"
            + "  if (id == 'a' && event == 'completed' && ++ends == 1) ui.invoke('a', 'start', {});\n"
            + "}\n";

    @Test
    public void anAnimationMovesItsTargetAndReportsEachEnd() {
        // Boxes a and b get identical animations; b is cancelled at once, so only a should reach
        // its end values.
        View root = PageRunner.launchScript(HEAD
                + "['a', 'b'].forEach(function (id) {\n"
                + "  ui.create(id + 'box', 'text', {text: id, style: 'width: 100px; height: 50px'});\n"
                + "  ui.update(id + 'box', {parent: 'page'});\n"
                + "  ui.create(id, 'animation', {target: id + 'box', duration: 300, easing: 'ease-in',"
                + " properties: {opacity: 0.5, transform: {translateX: 20, rotate: Math.PI / 2}}});\n"
                + "  ui.setAttribute(id, 'completed', true);\n"
                + "  ui.invoke(id, 'start', {});\n"
                + "});\n"
                + "ui.invoke('b', 'cancel', {});\n")
                .get().getWindow().getDecorView();
        // Long enough for a's 300 ms animation to finish.
        wait(500);
        View a = PageRunner.findText(root, "a");
        assertEquals(0.5f, a.getAlpha(), 0.001f);
        assertEquals(20f, a.getTranslationX(), 0.001f);
        // The rotate value is given in radians: Math.PI / 2 ends as 90 degrees on the view.
        assertEquals(90f, a.getRotation(), 0.001f);
        View b = PageRunner.findText(root, "b");
        // b keeps its starting alpha and translation because it is cancelled before it moves.
        assertEquals(1f, b.getAlpha(), 0.001f);
        assertEquals(0f, b.getTranslationX(), 0.001f);
        // The cancelled b still reports completed, and before a does; a reports completed twice
        // because callEvent restarts it once.
        assertEquals("[b completed, a completed, a completed]", console().toString());
    }

    @Test
    public void timersRunUntilCancelled() {
        // The 100 ms repeating timer logs three runs, then callEvent cancels it. The 150 ms
        // interval clears itself after two ticks, the 400 ms timeout fires once, and the 50 ms
        // timeout is cleared before it can log "dropped".
        PageRunner.launchScript(HEAD
                + "ui.create('t', '$timer', {delay: 100, repeat: true});\n"
                + "ui.setAttribute('t', 'run', true);\n"
                + "ui.invoke('t', 'start', {});\n"
                + "ui.create('s', '$scheduler', {});\n"
                + "var ticks = 0;\n"
                + "var interval = ui.invoke('s', 'setInterval', {delay: 150, callback: function () {\n"
                + "  console.log('tick ' + (++ticks));\n"
                + "  if (ticks == 2) ui.invoke('s', 'clearInterval', {id: interval});\n"
                + "}});\n"
                + "ui.invoke('s', 'setTimeout', {delay: 400, callback: function () { console.log('timeout'); }});\n"
                + "var dropped = ui.invoke('s', 'setTimeout', {delay: 50, callback: function () { console.log('dropped'); }});\n"
                + "ui.invoke('s', 'clearTimeout', {id: dropped});\n");
        // 1000 ms is enough time for ten timer runs, so exactly three lines of "t run" prove that
        // the cancel took effect.
        wait(1000);
        List<String> lines = console();
        // Sorted because only the set of lines is checked, not how the timers interleave.
        java.util.Collections.sort(lines);
        assertEquals("[t run, t run, t run, tick 1, tick 2, timeout]", lines.toString());
    }

    @Test
    public void aCodecEncodesAndDecodesText() {
        // In UTF-8, "héllo" takes 6 bytes because é needs two. Decoding those bytes as ISO-8859-1
        // turns é's two bytes into two characters. An unknown encoding raises an error event with
        // no string. "ab" in UTF-16LE takes 4 bytes. The gesture object is created and destroyed
        // without logging anything.
        PageRunner.launchScript("var ui = nativeBridge;\n"
                + "function callEvent(id, event, e) {\n"
                + "  console.log(event + ' ' + (e.data ? e.data.byteLength : e.string));\n"
                + "}\n"
                + "ui.create('c', '$textcodec', {});\n"
                + "['result', 'error'].forEach(function (e) { ui.setAttribute('c', e, true); });\n"
                + "var data = ui.invoke('c', 'encodeSync', {text: 'h\u00e9llo'});\n"
                + "console.log(data.byteLength + ' ' + ui.invoke('c', 'decodeSync', {data: data, encoding: 'utf-8'}));\n"
                + "ui.invoke('c', 'decode', {data: data, encoding: 'iso-8859-1'});\n"
                + "ui.invoke('c', 'decode', {data: data, encoding: 'no-such'});\n"
                + "ui.invoke('c', 'encode', {text: 'ab', encoding: 'utf-16le'});\n"
                + "ui.create('g', 'gesture', {});\n"
                + "ui.setAttribute('g', 'touchstart', true);\n"
                + "ui.destroy('g');\n"
                + "console.log('end');\n");
        // The result and error events of the asynchronous calls appear before "end", so they have
        // arrived by the time the script's last line runs.
        assertEquals("[6 h\u00e9llo, result h\u00c3\u00a9llo, error undefined, result 4, end]", console().toString());
    }
}
