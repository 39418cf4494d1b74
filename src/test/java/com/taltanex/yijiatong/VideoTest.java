/*
 * Drives a page's video element through scripts and checks what it reports. Each click on the Next
 * button shifts one step off a script array and applies it to video 'v' as ui[method]('v',
 * ...args), then logs a result. In the first test the video's own events also reach callEvent and
 * are logged. Robolectric's media player is given a fixed duration and prepare delay so positions
 * are predictable. The tests then read the console lines to check step states, event order and
 * currentTime values.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** C12: a video plays, seeks, changes speed, pauses, goes full screen and back, and stops. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void aVideoPlaysAndReports() {
        // Every source reports a 10000 ms duration and a 100 ms prepare delay; events give the
        // duration in seconds, hence 10.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 100));
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.create('v', 'video', {src: 'file:///data/movie.mp4', style: 'height: 180px'});\n"
                + "ui.update('v', {parent: 'page'});\n"
                + "['play', 'pause', 'timeupdate', 'ended', 'loadedmetadata', 'error', 'waiting'].forEach(function (e) { ui.setAttribute('v', e, true); });\n"
                + "ui.create('next', 'button', {text: 'Next'});\n"
                + "ui.update('next', {parent: 'page'});\n"
                + "ui.setAttribute('next', 'click', true);\n"
                + "var steps = [['invoke', 'play', {}], ['invoke', 'seek', {position: 5000}], ['update', {playbackRate: 2}],\n"
                + "  ['invoke', 'pause', {}], ['invoke', 'requestFullScreen', {direction: 90}], ['invoke', 'exitFullScreen', {}],\n"
                + "  ['invoke', 'play', {}], ['invoke', 'stop', {}]];\n"
                + "function callEvent(id, event, e) {\n"
                + "  if (id == 'next') { var step = steps.shift(); ui[step[0]].apply(ui, ['v'].concat(step.slice(1)));\n"
                + "    console.log(ui.getProperty('v', 'state') + ' ' + ui.getProperty('v', 'speed')); }\n"
                + "  else console.log(id + ' ' + event + ' ' + JSON.stringify(e));\n"
                + "}\n"
                + "function callFunction(id, event, e) { console.log(id + ' ' + event + ' ' + JSON.stringify(e)); }\n")
                .get().getWindow().getDecorView();
        View next = PageRunner.findText(root, "Next");
        List<Boolean> fullScreen = new ArrayList<>();
        // Each click takes one step, and 2 s of idle time lets it finish and the playback time
        // advance.
        for (int i = 0; i < 8; i++) {
            next.performClick();
            ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Full screen shows as a dialog, so the flag records whether one is showing after each
            // step.
            fullScreen.add(dialog != null && dialog.isShowing());
        }
        // Only the fifth step, requestFullScreen, leaves a dialog showing; exitFullScreen closes
        // it.
        assertEquals("[false, false, false, false, true, false, false, false]", fullScreen.toString());

        List<String> states = new ArrayList<>();
        List<String> events = new ArrayList<>();
        for (String line : PageRunner.console()) {
            // Drops the log prefix up to "source:line " and the zero width and height fields, so
            // lines compare on their content.
            line = line.replaceAll("^.*:\\d+ ", "").replaceAll(",\"width\":0,\"height\":0", "");
            (line.startsWith("v ") ? events : states).add(line);
        }
        // state and speed after each step: play, seek, playbackRate 2, pause, full screen, back, play to the end, stop
        assertEquals("[open 1, play 1, play 2, pause 2, pause 2, pause 2, play 2, finish 2]", states.toString());
        // Metadata comes first, with the 10000 ms duration given as 10 s.
        assertEquals("v loadedmetadata {\"detail\":{\"duration\":10}}", events.get(0));
        // The seek to 5000 ms shows up as currentTime 5 in a timeupdate event.
        int seek = events.indexOf("v timeupdate {\"detail\":{\"duration\":10,\"currentTime\":5}}");
        int pause = events.indexOf("v pause {}");
        int ended = events.indexOf("v ended null");
        // Play comes before the seek, the seek before the pause, and the pause before the end; the
        // ended event carries null.
        assertTrue(events.indexOf("v play {}") < seek && seek < pause && pause < ended);
    }

    @Test
    public void aPlayingVideoRewindsToTheStart() {
        // currentTime when paused 3 s after the rewind to 0: 3 s, not 6 s
        assertEquals(3000, lastTimeAfter("['invoke', 'play', {}]", "['update', {currentTime: 0}]", "['invoke', 'pause', {}]"));
    }

    @Test
    public void aSeekBeforePlayIsWherePlayStarts() {
        // a seek with no position does nothing; paused 3 s after play, less the 0.1 s to prepare, from 5 s on
        assertEquals(7900, lastTimeAfter("['invoke', 'seek', {}]", "['invoke', 'seek', {position: 5000}]", "['invoke', 'play', {}]", "['invoke', 'pause', {}]"));
    }

    /** Takes the steps on the video, one a click 3 s apart, and gives the last currentTime logged. */
    private static int lastTimeAfter(String... steps) {
        // Same media as above, so a play first spends 100 ms preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 100));
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.create('v', 'video', {src: 'file:///data/movie.mp4', style: 'height: 180px'});\n"
                + "ui.update('v', {parent: 'page'});\n"
                + "ui.create('next', 'button', {text: 'Next'});\n"
                + "ui.update('next', {parent: 'page'});\n"
                + "ui.setAttribute('next', 'click', true);\n"
                + "var steps = [" + String.join(", ", steps) + "];\n"
                + "function callEvent(id, event, e) { var step = steps.shift(); ui[step[0]].apply(ui, ['v'].concat(step.slice(1)));\n"
                + "  console.log(ui.getProperty('v', 'currentTime')); }\n")
                .get().getWindow().getDecorView();
        View next = PageRunner.findText(root, "Next");
        for (int i = 0; i < steps.length; i++) {
            next.performClick();
            // The fixed 3 s between clicks drives the expected times, e.g. seek to 5000, then play
            // for 3000 less 100 to prepare, gives 7900.
            ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        }
        List<String> console = PageRunner.console();
        for (String line : console) {
            // Every line must end in a number, or the parse below would fail.
            assertTrue("each step ends and logs its time: " + line, line.matches(".* \\d+"));
        }
        // The last number logged is currentTime after the final step.
        return Integer.parseInt(console.get(console.size() - 1).replaceAll("^.* ", ""));
    }
}
