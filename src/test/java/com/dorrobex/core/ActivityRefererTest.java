/*
 * Builds an ActivityReferer on a FrameLayout in a plain activity, records every listener event
 * message, and opens three pages in turn: A, B, then a file that does not exist. Each generated
 * page writes its events to the console as name, element id and event. The recorded list therefore
 * shows A receiving its destroy when B replaces it, the missing page reporting an error without
 * replacing B, and B's title still answering a click.
 */
package com.dorrobex.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.bridge.adapter.AbstractEventListener;
import com.dorrobex.bridge.adapter.ListenerEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityRefererTest {

    /**
     * A temp script with a clickable title and a $pageevent element subscribed to destroy; its
     * callEvent logs each event prefixed with the page name.
     */
    private static String page(String name) throws Exception {
        File file = File.createTempFile("page" + name, ".js");
        Files.write(file.toPath(), ("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('title', 'text', {text: 'Page " + name + "'});\n"
                + "ui.update('title', {parent: 'body'});\n"
                + "ui.setAttribute('title', 'click', true);\n"
                + "ui.create('events', '$pageevent', {});\n"
                + "ui.setAttribute('events', 'destroy', true);\n"
                + "function callEvent(id, event) { console.log('" + name + " ' + id + ' ' + event); }\n")
                .getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file).toString();
    }

    /** open() on a running page releases it (event 4, views, script runtime); the new page keeps working. */
    @Test
    public void openingAPageReplacesTheRunningOneAndAMissingPageLeavesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<String> console = new ArrayList<>();
        ActivityReferer referer = ActivityReferer.create(container);
        referer.setEventListener(new AbstractEventListener() {
            @Override
            public void onEvent(ListenerEvent event) {
                console.add(event.getMessage());
            }
        });
        // Idling the main looper after each open lets the queued page work finish before the next
        // step.
        referer.open(page("A"));
        ShadowLooper.idleMainLooper();

        referer.open(page("B"));
        ShadowLooper.idleMainLooper();
        referer.open("file:///no/such/page.js");
        ShadowLooper.idleMainLooper();
        // The first view of the container's first child is taken as B's title, which the text
        // check below confirms.
        View title = ((android.view.ViewGroup) container.getChildAt(0)).getChildAt(0);
        title.performClick();
        ShadowLooper.idleMainLooper();

        // One child means A's views were removed and the missing page added none.
        assertEquals(1, container.getChildCount());
        assertEquals("Page B", ((TextView) title).getText().toString());
        // A's destroy comes before the error message, and the click is logged by B's script, not
        // A's.
        assertEquals(Arrays.asList("A events destroy", "start js \"file:///no/such/page.js\" do not found",
                "B title click"), console);
    }
}
