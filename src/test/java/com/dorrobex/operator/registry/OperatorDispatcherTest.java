/*
 * Runs short page scripts through the app's MainActivity under Robolectric and reads back what
 * they log under the tag page. run writes the script to a temp file and starts the activity with
 * that file's URI as the intent data. It drains the main looper and returns each log line as its
 * priority number and message. The debug flag is global, so noDebug clears it after every test.
 */
package com.dorrobex.operator.registry;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.evdavex.AppContext;
import com.taltanex.yijiatong.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** OperatorDispatcher's error paths as a page script meets them. */
@RunWith(RobolectricTestRunner.class)
public class OperatorDispatcherTest {

    @After
    public void noDebug() {
        AppContext.setDebug(false);
    }

    private static List<String> run(String script) throws Exception {
        File file = File.createTempFile("page", ".js");
        file.deleteOnExit();
        Files.write(file.toPath(), script.getBytes("UTF-8"));
        // setup takes the activity through its start-up lifecycle, which loads the page from the
        // intent data.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN, Uri.fromFile(file))).setup();
        // Runs work the page posted, so its log calls are done before the log is read.
        ShadowLooper.idleMainLooper();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("page")) {
            // type is the Android log priority, and the regex strips a leading token that ends in
            // a colon and digits so messages compare without it.
            lines.add(item.type + " " + item.msg.replaceAll("^\\S*:\\d+ ", ""));
        }
        return lines;
    }

    @Test
    public void anUnknownTypeCreatesNothingAndIsReportedInDebugMode() throws Exception {
        AppContext.setDebug(true);
        // 6 is the error priority of the debug report and 4 the info priority of console.log,
        // which prints false as create's result.
        assertEquals(Arrays.asList("6 create type not suport: no-such", "4 false"),
                run("console.log(nativeBridge.create('x', 'no-such', {text: 'x'}));"));
    }

    @Test
    public void callsOnAnUnknownIdThrowToTheScriptAndDestroyIgnoresIt() throws Exception {
        // The second destroy of t must not throw, and each of the four later calls runs in its own
        // try so its message is collected.
        List<String> lines = run("var ui = nativeBridge, out = [];\n"
                + "ui.create('t', 'text', {text: 't'});\n"
                + "ui.destroy('t');\n"
                + "ui.destroy('t');\n"
                + "[function() { ui.update('t', {text: 'again'}); },\n"
                + " function() { ui.invoke('t', 'focus', {}); },\n"
                + " function() { ui.getProperty('t', 'text'); },\n"
                + " function() { ui.setAttribute('t', 'click', true); }].forEach(function(f) {\n"
                + "  try { f(); out.push('no error'); } catch (e) { out.push(e.message); }\n"
                + "});\n"
                + "console.log(out.join(' | '));\n");
        String error = "Could not find operator with id \"t\"";
        // All four calls fail with the same message, and the joined result is the only line under
        // the tag, so neither destroy logged anything.
        assertEquals(Arrays.asList("4 " + error + " | " + error + " | " + error + " | " + error), lines);
    }
}
