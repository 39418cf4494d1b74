/*
 * Opens the UIActionDialog module from a page script and checks each dialog kind: datePicker, pay,
 * payFor, goPay and payBy. Every test goes through open. It builds the page, calls one module
 * method with a callback that logs the JSON of each result, and returns the latest dialog shown.
 * Clicks on page texts named close, show and hide then call those module methods. last reads the
 * newest console line to see the event the dialog reported. Widgets inside a dialog are reached
 * through find, row and color, or by resource id.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrobex.uiactiondialog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** U3: a page calls the UIActionDialog module and gets its dialogs' events through the callback. */
@RunWith(RobolectricTestRunner.class)
public class UIActionDialogTest {

    /**
     * Set by open and read by call, so call only works after open has run in the same test.
     */
    private View root;

    /** Opens a page that calls m.METHOD(args, log); texts named after close, show, hide call those. */
    private Dialog open(String method, String args) {
        root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "['close', 'show', 'hide'].forEach(function (n) {\n"
                + "  ui.create(n, 'text', {text: n}); ui.update(n, {parent: 'page'}); ui.setAttribute(n, 'click', true);\n"
                + "});\n"
                + "var m = api.require('UIActionDialog');\n"
                + "function log(ret, err) { console.log(JSON.stringify(ret)); }\n"
                + "function callEvent(id, event) { m[id]({}); }\n"
                + "m." + method + "(" + args + ", log);\n").get().getWindow().getDecorView();
        // The dialog comes from Robolectric's record of the last dialog shown, so the module
        // method must show one while the script runs.
        return ShadowDialog.getLatestDialog();
    }

    private void call(String method) {
        PageRunner.findText(root, method).performClick();
        PageRunner.settle();
    }

    private static String last() {
        List<String> console = PageRunner.console();
        // The greedy pattern drops everything through the last colon, digits and space, leaving
        // only the logged JSON.
        return console.get(console.size() - 1).replaceAll("^.*:\\d+ ", "");
    }

    /**
     * DatePicker months count from zero, so month 3 in the string opens as month 2. The show event
     * echoes selectedDate unchanged. Select events turn the month back to one-based and pad the
     * day, so picker month 10, day 9 comes back as 11 and 09.
     */
    @Test
    public void datePickerOpensOnTheDateAndReportsChanges() {
        Dialog dialog = open("datePicker", "{selectedDate: '2020-3-05'}");
        assertTrue(dialog.isShowing());
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        assertEquals(2020, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(5, picker.getDayOfMonth());
        assertEquals("{\"eventType\":\"show\",\"selected\":\"2020-3-05\"}", last());
        picker.updateDate(2021, 10, 9);
        PageRunner.settle();
        assertEquals("{\"eventType\":\"select\",\"selected\":\"2021-11-09\"}", last());
        call("hide");
        assertFalse(dialog.isShowing());
        call("show");
        assertTrue(dialog.isShowing());
        // Hide then show reuses the same dialog, so the picked year survives.
        assertEquals(2021, picker.getYear());
        call("close");
        // A second close on a dismissed dialog is tolerated and leaves it closed.
        call("close");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMalformedSelectedDateOpensOnToday() {
        // A month field that is not a number makes the picker open on today, while the show event
        // still echoes the string. With no selectedDate at all, the event has no selected key.
        Calendar today = Calendar.getInstance();
        DatePicker picker = find(open("datePicker", "{selectedDate: '2020-x-05'}").getWindow().getDecorView(), DatePicker.class);
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
        assertEquals(today.get(Calendar.MONTH), picker.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        assertEquals("{\"eventType\":\"show\",\"selected\":\"2020-x-05\"}", last());
        open("datePicker", "{}");
        assertEquals("{\"eventType\":\"show\"}", last());
    }

    /**
     * Clicking list position 1 gives Cash the active colour and Card the inactive one. The bottom
     * button reports the choice as 'selected', and a click on the first child of the dialog's
     * content reports a mask event.
     */
    @Test
    public void payReportsTheChosenItemOnTheBottomButton() {
        Dialog dialog = open("pay", "{datas: [{title: 'Card'}, {title: 'Cash'}], mask: '#80000000',"
                + " styles: {content: {item: {titleSize: 13, active: '#ff0000', inactive: '#0000ff'}}, bottom: {button: {title: 'Pay'}}}}");
        assertEquals("{\"eventType\":\"show\"}", last());
        View content = dialog.getWindow().getDecorView();
        ListView list = find(content, ListView.class);
        // A null view is enough for performItemClick here; the position and id are both 1.
        list.performItemClick(null, 1, 1);
        PageRunner.settle();
        assertEquals(0xffff0000, color(row(content, "Cash").findViewById(R.id.selectIcon)));
        assertEquals(0xff0000ff, color(row(content, "Card").findViewById(R.id.selectIcon)));
        PageRunner.findText(content, "Pay").performClick();
        PageRunner.settle();
        assertEquals("{\"eventType\":\"bottom\",\"selected\":1}", last());
        ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0).performClick();
        PageRunner.settle();
        assertEquals("{\"eventType\":\"mask\"}", last());
    }

    @Test
    public void payForShowsRichTextAndReportsTheChosenIndex() {
        View content = open("payFor", "{datas: [{title: 'Card'}, {title: 'Cash'}], index: 1,"
                + " styles: {content: {text: 'Pay 100 yuan', rich: [{range: {start: 4, length: 3}, color: '#ff0000'}]},"
                + " bottom: {button: {title: 'Pay'}}}}").getWindow().getDecorView();
        assertEquals("{\"eventType\":\"show\"}", last());
        // Range start 4, length 3 of 'Pay 100 yuan' is '100'. It becomes the first child of
        // richLayout, drawn in the range colour.
        TextView rich = (TextView) ((LinearLayout) content.findViewById(R.id.richLayout)).getChildAt(0);
        assertEquals("100", rich.getText().toString());
        assertEquals(0xffff0000, rich.getCurrentTextColor());
        PageRunner.findText(content, "Pay").performClick();
        PageRunner.settle();
        // payFor reports 'index' where pay reports 'selected'. With no click yet, the bottom
        // button reports the starting index 1.
        assertEquals("{\"eventType\":\"bottom\",\"index\":1}", last());
        find(content, ListView.class).performItemClick(null, 0, 0);
        PageRunner.findText(content, "Pay").performClick();
        PageRunner.settle();
        assertEquals("{\"eventType\":\"bottom\",\"index\":0}", last());
        // Without titleSize, the row text still gets a positive size.
        assertTrue(PageRunner.findText(content, "Card").getTextSize() > 0);
    }

    /**
     * A selected of -1 and an empty datas list both still open a showing dialog.
     */
    @Test
    public void payOpensWithANegativeSelectionOrNoItems() {
        Dialog dialog = open("pay", "{datas: [{title: 'Card'}], selected: -1, styles: {content: {item: {active: '#ff0000'}}}}");
        assertTrue(dialog.isShowing());
        assertEquals("{\"eventType\":\"show\"}", last());
        assertTrue(PageRunner.findText(dialog.getWindow().getDecorView(), "Card").getTextSize() > 0);
        assertTrue(open("pay", "{datas: []}").isShowing());
    }

    /**
     * Besides the bottom button, the navigator's left text reports 'left' and maskLayout reports
     * 'mask'.
     */
    @Test
    public void goPayReportsItsButtons() {
        View content = open("goPay", "{styles: {navigator: {title: 'Pay', left: 'X'}, content: {text: '100.00'},"
                + " bottom: {button: {title: 'Go'}}}}").getWindow().getDecorView();
        assertEquals("{\"eventType\":\"show\"}", last());
        assertTrue(PageRunner.findText(content, "100.00").isShown());
        PageRunner.findText(content, "Go").performClick();
        PageRunner.settle();
        assertEquals("{\"eventType\":\"bottom\"}", last());
        PageRunner.findText(content, "X").performClick();
        PageRunner.settle();
        assertEquals("{\"eventType\":\"left\"}", last());
        content.findViewById(R.id.maskLayout).performClick();
        PageRunner.settle();
        assertEquals("{\"eventType\":\"mask\"}", last());
    }

    /**
     * With no index given, Card starts active. Tapping a row reports select at once with its index
     * and swaps the check colours.
     */
    @Test
    public void payByReportsTheTappedRow() {
        View content = open("payBy", "{datas: [{title: 'Card'}, {title: 'Cash'}],"
                + " styles: {item: {active: '#ff0000', inactive: '#0000ff'}}}").getWindow().getDecorView();
        assertEquals("{\"eventType\":\"show\"}", last());
        assertEquals(0xffff0000, color(row(content, "Card").findViewById(R.id.payCheck)));
        row(content, "Cash").performClick();
        PageRunner.settle();
        assertEquals("{\"eventType\":\"select\",\"index\":1}", last());
        assertEquals(0xffff0000, color(row(content, "Cash").findViewById(R.id.payCheck)));
        assertEquals(0xff0000ff, color(row(content, "Card").findViewById(R.id.payCheck)));
    }

    /**
     * Runs the same hide, show and double close sequence as the date picker test, on a goPay
     * dialog opened with empty options.
     */
    @Test
    public void closeDismissesTheDialogAndHideKeepsIt() {
        Dialog dialog = open("goPay", "{}");
        call("hide");
        assertFalse(dialog.isShowing());
        call("show");
        assertTrue(dialog.isShowing());
        call("close");
        call("close");
        assertFalse(dialog.isShowing());
    }

    private static View row(View content, String title) {
        // Assumes the title text sits directly inside its row, so the row is its parent.
        return (View) PageRunner.findText(content, title).getParent();
    }

    private static int color(View view) {
        // Only works when the background is a ColorDrawable; any other drawable makes the cast
        // throw ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Searches depth-first, checking the view itself before its children. It returns the first
     * match in child order, or null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
