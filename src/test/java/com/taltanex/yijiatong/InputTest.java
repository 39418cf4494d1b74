/*
 * Launches page scripts holding an input and a textarea, then drives them as a user would through
 * focus, typing, the done action and a layout pass, and compares the events the page logs. The
 * page's callEvent and callFunction log each event's detail, and callFunction's answer to an input
 * event becomes the field's new text. A shadow input method that reports every view as active lets
 * the editor-action and keyboard paths run under Robolectric. A second test checks password
 * masking and that selection values past the text are dropped without stopping the script.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C6: a page hears typing, confirm, focus and blur, new lines of a textarea and the keyboard's height. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputTest.ServingInputMethod.class)
public class InputTest {

    /** Robolectric's input method serves no view; this one serves the focused one. */
    @Implements(InputMethodManager.class)
    public static class ServingInputMethod extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive(View view) {
            // Answering true for any view makes the focused field count as served by the input
            // method.
            return true;
        }
    }

    @Test
    public void aPageHearsWhatIsTyped() {
        // Events reach the page only for names switched on with setAttribute, and 'linechange' is
        // switched on just for the textarea.
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "function add(id, type, props) { ui.create(id, type, props); ui.update(id, {parent: 'page'}); }\n"
                + "add('name', 'input', {value: 'Al'});\n"
                + "add('note', 'textarea', {value: 'one', style: 'width: 200px; height: 100px'});\n"
                + "['input', 'confirm', 'focus', 'blur', 'keyboardheightchange'].forEach(function (e) { ui.setAttribute('name', e, true); });\n"
                + "ui.setAttribute('note', 'linechange', true);\n"
                + "function callEvent(id, event, e) { console.log(id + ' ' + event + ' ' + JSON.stringify(e.detail)); }\n"
                + "function callFunction(id, event, e) { callEvent(id, event, e); return event == 'input' ? e.detail.value.toUpperCase() : null; }\n")
                .get().getWindow().getDecorView();
        // The fields are found by their starting text, which the script set as each value.
        EditText name = (EditText) PageRunner.findText(root, "Al");
        EditText note = (EditText) PageRunner.findText(root, "one");
        name.requestFocus();
        // Appending 'an' logs input with 'Alan', and the page's upper-cased answer then replaces
        // the text with 'ALAN'.
        name.getText().append("an");
        // The keyboard takes 200 px of the window.
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(270);
        // The layout pass dispatched here is what makes the page hear keyboardheightchange, logged
        // with height 200 and duration 350.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // The done action gives confirm, which already carries the replaced value.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Moving focus to the textarea is what fires blur on the input.
        note.requestFocus();
        // The new line brings the textarea to two lines, reported together with its 100 px height.
        note.getText().append("\ntwo");
        // settle lets queued page work finish before the console is read.
        PageRunner.settle();

        assertEquals("the page's answer to input replaces the text", "ALAN", name.getText().toString());
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            // Strips the console's source-and-line prefix from each entry.
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        assertEquals(Arrays.asList(
                "name focus {\"value\":\"Al\"}",
                "name input {\"value\":\"Alan\"}",
                "name keyboardheightchange {\"duration\":350,\"height\":200}",
                "name confirm {\"value\":\"ALAN\"}",
                "name blur {\"value\":\"ALAN\"}",
                "note linechange {\"lineCount\":2,\"height\":100}"), lines);
    }

    @Test
    public void aPasswordIsMaskedAndASelectionPastTheTextIsIgnored() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('pw', 'input', {value: 'secret', 'keyboard-type': 'password'});\n"
                + "ui.update('pw', {parent: 'body'});\n"
                + "ui.update('pw', {'selection-end': 4});\n"
                + "ui.update('pw', {'selection-start': 2});\n"
                + "ui.update('pw', {'selection-end': 99});\n"
                + "ui.update('pw', {'selection-start': 99});\n"
                + "console.log('went on');\n")
                .get().getWindow().getDecorView();
        EditText pw = (EditText) PageRunner.findText(root, "secret");

        // The 'password' keyboard type shows up as a masking transformation.
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        // End 4 then start 2 give the range 2..4; the later 99s lie past the six-letter text and
        // leave it unchanged.
        assertEquals(Arrays.asList(2, 4), Arrays.asList(pw.getSelectionStart(), pw.getSelectionEnd()));
        // Reaching this log line shows the bad selections ended nothing in the script.
        assertEquals("the script goes on", "went on", PageRunner.console().get(0).replaceAll("^.*:\\d+ ", ""));
    }
}
