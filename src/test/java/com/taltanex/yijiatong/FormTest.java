/*
 * Builds a form holding one input and a submit and a reset button, and subscribes the form to
 * submit and reset. The submit goes to callFunction, which logs the name field, and the reset goes
 * to callEvent. The test edits the field natively, clicks both buttons, and checks the logged
 * values and the cleared field.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C3: a form's submit button sends the field values, its reset button clears them. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

    @Test
    public void submitSendsTheFieldValuesAndResetClearsThem() {
        // The input's id 'name' is the key the field value is sent under in e.detail.value.
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('f', 'form', {});\n"
                + "ui.update('f', {parent: 'body'});\n"
                + "ui.create('name', 'input', {id: 'name', value: 'Ann'});\n"
                + "ui.update('name', {parent: 'f'});\n"
                + "ui.create('send', 'button', {type: 'submit', text: 'Send'});\n"
                + "ui.update('send', {parent: 'f'});\n"
                + "ui.create('clear', 'button', {type: 'reset', text: 'Clear'});\n"
                + "ui.update('clear', {parent: 'f'});\n"
                + "ui.setAttribute('f', 'submit', true);\n"
                + "ui.setAttribute('f', 'reset', true);\n"
                + "function callFunction(id, name, e) { console.log(id + ' ' + name + ' name=' + e.detail.value.name); }\n"
                + "function callEvent(id, event, e) { console.log(id + ' ' + event); }\n")
                .get().getWindow().getDecorView();
        TextView field = PageRunner.findText(root, "Ann");
        // The change is made on the native view and not by script, so the submit must read the
        // view's current text, Bob, rather than the created value, Ann.
        field.setText("Bob");

        PageRunner.findText(root, "Send").performClick();
        // Settling after each click keeps the submit line ahead of the reset line in the console.
        PageRunner.settle();
        PageRunner.findText(root, "Clear").performClick();
        PageRunner.settle();

        // Reset leaves the field empty rather than restoring its created value, Ann.
        assertEquals("", field.getText().toString());
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        // Submit goes through callFunction with the form values, while reset reaches callEvent
        // with no values.
        assertEquals(Arrays.asList("f submit name=Bob", "f reset"), lines);
    }
}
