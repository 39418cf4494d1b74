/*
 * Checks a select view driven by a page script. A tap opens a popup list of its items. Choosing a
 * row closes the popup and calls the page's callFunction with the chosen index. An index set past
 * the end of the items is clamped to the last one. Both tests find the select through its label
 * text, whose parent is the select's container.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** C7: a tap on a select opens its list; a chosen row is reported as the change. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    /**
     * The click goes to the label's parent, the select container; the popup checked is the latest
     * one Robolectric recorded for the application.
     */
    @Test
    public void aChosenRowIsReported() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('sel', 'select', {items: ['Red', 'Green', 'Blue'], style: 'height: 40px'});\n"
                + "ui.update('sel', {parent: 'body'});\n"
                + "ui.create('label', 'text', {text: 'Colour'});\n"
                + "ui.update('label', {parent: 'sel'});\n"
                + "function callFunction(id, name, args) { console.log(id + ' ' + name + ' ' + JSON.stringify(args)); }\n")
                .get().getWindow().getDecorView();

        ((View) PageRunner.findText(root, "Colour").getParent()).performClick();
        PageRunner.settle();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Row 1 of the list is the second item, 'Green'.
        assertEquals("Green", ((TextView) list.getChildAt(1)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        PageRunner.settle();
        assertFalse(popup.isShowing());
        // Robolectric's spinner shadow reports a selection once more itself; the last one counts.
        List<String> console = PageRunner.console();
        // The change detail carries the row index 1, not the row's text.
        assertEquals("sel change {\"detail\":{\"value\":1}}",
                console.get(console.size() - 1).replaceAll("^.*:\\d+ ", ""));
    }

    /**
     * The button click runs callEvent, which sets index 5 on a three-item select. The spinner,
     * child 0 of the select container, then shows 'Blue', the last item.
     */
    @Test
    public void anIndexPastTheItemsSelectsTheLastOne() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.create('sel', 'select', {items: ['Red', 'Green', 'Blue'], style: 'height: 40px'});\n"
                + "ui.update('sel', {parent: 'page'});\n"
                + "ui.create('label', 'text', {text: 'Colour'});\n"
                + "ui.update('label', {parent: 'sel'});\n"
                + "ui.create('last', 'button', {text: 'Last'});\n"
                + "ui.update('last', {parent: 'page'});\n"
                + "ui.setAttribute('last', 'click', true);\n"
                + "function callEvent(id, event) { ui.update('sel', {index: 5}); }\n")
                .get().getWindow().getDecorView();

        PageRunner.findText(root, "Last").performClick();
        PageRunner.settle();
        ViewGroup select = (ViewGroup) PageRunner.findText(root, "Colour").getParent();
        assertEquals("Blue", ((Spinner) select.getChildAt(0)).getSelectedItem());
    }
}
