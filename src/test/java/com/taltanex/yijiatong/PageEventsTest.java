/*
 * Checks that a page gets the window events it has registered for, and that in debug mode its
 * script errors appear in an error dialog. window() reaches the page window inside the first child
 * of the Activity's content view, and the event test sends touches, a network change, keyboard
 * resizes, accelerometer samples and key presses to it. After each step it runs the main looper.
 * The helpers strip the source prefix from the page's console lines so the test can compare the
 * event lines in the order they were written.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.view.PageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** U4: a page listens for its window's events (api.addEventListener) and gets them. */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {

    static PageWindow window(Activity activity) {
        // Expects the page container to be the first child of the content view, with the page
        // window inside it.
        return ((PageContainer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getWebView();
    }

    /**
     * Sends a down event at the first point and an up event 50 ms later at the second point, so
     * the distance between them decides whether the gesture counts as a tap or a swipe.
     */
    private static void touch(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> events() {
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            // Cuts everything up to the last colon, digits and space, so each line keeps only the
            // message the page logged.
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        return lines;
    }

    @Test
    public void scriptErrorsOfADebugPageShowInTheErrorDialog() {
        // Debug mode is static state, so it is reset in finally even if the launch throws.
        com.evdavex.AppContext.setDebug(true);
        try {
            // One console.error and one failed require come before a plain log, so only the two
            // errors should reach the dialog.
            PageRunner.launchScript("nativeBridge.create('body', 'body', {});\n"
                    + "console.error('first');\napi.require('noSuchModule');\nconsole.log('plain');\n");
        } finally {
            com.evdavex.AppContext.setDebug(false);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The texts are gathered only when the dialog shows the "Javascript Error" title;
        // otherwise the empty text fails the match and is printed as the message.
        String text = PageRunner.findText(dialog.getWindow().getDecorView(), "Javascript Error") != null
                ? describeTexts(dialog.getWindow().getDecorView()) : "";
        // (?s) lets .* cross newlines: the dialog must contain "first" ending a line, followed
        // later by the module name.
        assertTrue(text, text.matches("(?s).*first\n.*noSuchModule.*"));
        assertFalse(text.contains("plain"));
    }

    /**
     * Joins every TextView's text depth-first, with "|" after each one, so the whole dialog can be
     * matched as one string.
     */
    private static String describeTexts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describeTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    @Config(shadows = InputTest.ServingInputMethod.class)
    public void aPageGetsTheWindowEventsItListensFor() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Without an accelerometer there is no sensor to listen on, and the shake event could not
        // be produced.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Registers eleven listeners, each with timeout 2, then removes volumeup's. swipeup and
        // online never happen here, so those three names must stay absent from the events.
        Activity activity = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('in', 'input', {value: 'typed'});\n"
                + "ui.update('in', {parent: 'body'});\n"
                + "['keyback', 'volumeup', 'tap', 'swipeleft', 'swipeup', 'online', 'offline', 'shake', 'timeout', 'keyboardshow', 'keyboardhide']"
                + ".forEach(function (n) {\n"
                + "  api.addEventListener({name: n, timeout: 2}, function (ret) { console.log(n + ' ' + JSON.stringify(ret)); });\n"
                + "});\n"
                + "api.removeEventListener({name: 'volumeup'});\n").get();
        View view = window(activity).getView();

        // Moving 2 px right and 1 px down between down and up is expected as "tap".
        touch(view, 100, 100, 102, 101);
        // Moving 250 px left and 20 px down is expected as "swipeleft", not as a swipe up or down.
        touch(view, 300, 100, 50, 120);
        // With no active network, the connectivity broadcast is expected to give offline with
        // connectionType "none".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The keyboard opens for a focused input and takes 200 px of the window, then closes.
        PageRunner.findText(view, "typed").requestFocus();
        for (int height : new int[] {270, 470}) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
            // Each display height is followed by a global-layout pass, which is when the window
            // measures the keyboard: 470 − 270 gives the reported height of 200.
            view.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        PageRunner.settle();
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The detector times its samples by the wall clock: two of them 100 ms or more apart.
        for (float x : new float[] {0, 1000}) {
            sleep(100);
            // Going from x = 0 to x = 1000 between two samples is the jump that counts as a shake.
            shadowSensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
        }
        // Keys go through the Activity, and as user actions they start the page's idle time again.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The key presses restart the idle time, so 1900 ms later timeout 2 has not fired yet;
        // another 200 ms, 2100 in all, passes the 2000 ms mark.
        ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(events().contains("timeout \"\""));
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        // The order follows the order of the steps above; volumeup, swipeup and online do not
        // appear.
        assertEquals(Arrays.asList("tap \"\"", "swipeleft \"\"", "keyboardshow {\"height\":200}", "keyboardhide \"\"",
                "offline {\"connectionType\":\"none\"}",
                "shake \"\"", "keyback \"\"", "timeout \"\""), events());
    }
}
