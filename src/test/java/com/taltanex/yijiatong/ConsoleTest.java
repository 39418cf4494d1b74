/*
 * Runs a page script that calls each console function once, then reads the log entries under tag
 * "page" to check their priority and text. The location prefix is stripped before comparing.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** S5: console output of page scripts reaches the log at the level of the function called. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    @Test
    public void eachConsoleFunctionLogsItsArgumentsAtItsLevel() {
        PageRunner.launchScript("console.log('log', 1, 2.5, true, null);\n"
                + "console.info('info', {a: 1});\n"
                + "console.warn('warn', [1, 'b']);\n"
                + "console.error('error', undefined);\n"
                + "console.debug('debug');\n");

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("page")) {
            // item.type is the Android log priority; the greedy regex removes everything up to the
            // last colon, digits and space.
            lines.add(item.type + " " + item.msg.replaceAll("^.*:\\d+ ", ""));
        }
        // log and info both map to INFO. An object prints as "[object Object]", an array is joined
        // with commas, and null and undefined print as words.
        assertEquals(Arrays.asList(
                Log.INFO + " log 1 2.5 true null",
                Log.INFO + " info [object Object]",
                Log.WARN + " warn 1,b",
                Log.ERROR + " error undefined",
                Log.DEBUG + " debug"), lines);
    }
}
