/*
 * Runs a script that builds a column of two texts and a button, and creates a "$encode" component
 * whose invoke result becomes the title's text. It then destroys one text and subscribes the
 * button to click. Its callEvent counts calls, writes id, event, the type of detail.detail.x, the
 * title's current text and the count into the title, then unsubscribes. Two clicks leaving the
 * count at 1 show the second was not delivered.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * S3: a page builds its screen through create/update/invoke/destroy/setAttribute/getProperty and
 * gets native events back through callEvent while it is subscribed to them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenBuildTest {

    @Test
    public void thePageBuildsItsScreenAndGetsEventsWhileSubscribed() {
        View root = PageRunner.launchScript("var ui = nativeBridge, clicks = 0;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "['title', 'gone'].forEach(function(id) { ui.create(id, 'text', {text: id}); ui.update(id, {parent: 'page'}); });\n"
                + "ui.create('go', 'button', {text: 'Go'});\n"
                + "ui.update('go', {parent: 'page'});\n"
                + "ui.create('codec', '$encode', {});\n"
                + "ui.update('title', {text: ui.invoke('codec', 'encode', {text: 'hi'})});\n"
                + "ui.destroy('gone');\n"
                + "ui.setAttribute('go', 'click', true);\n"
                + "function callEvent(id, event, detail) {\n"
                + "  clicks++;\n"
                + "  ui.update('title', {text: id + ' ' + event + ' ' + typeof detail.detail.x + ' ' + ui.getProperty('title', 'text') + ' ' + clicks});\n"
                + "  ui.setAttribute('go', 'click', false);\n"
                + "}\n").get().getWindow().getDecorView();

        // The title holds what the codec returned for "hi", so invoke hands its result straight
        // back into the script's expression.
        assertNotNull(PageRunner.findText(root, "aGk="));
        assertNull(PageRunner.findText(root, "gone"));
        View go = PageRunner.findText(root, "Go");
        go.performClick();
        PageRunner.settle();
        go.performClick();
        PageRunner.settle();

        // The expected text means detail.detail.x is a number and getProperty read the title
        // before this update. describe(root) supplies the failure message.
        assertNotNull(PageRunner.describe(root), PageRunner.findText(root, "go click number aGk= 1"));
        // Nothing at all may have reached the console during the run.
        assertEquals(0, PageRunner.console().size());
    }
}
