package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** U3: a page calls the UIActionDialog module and gets its dialogs' events through the callback. */
@RunWith(RobolectricTestRunner.class)
public class UIActionDialogTest {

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
        return ShadowDialog.getLatestDialog();
    }

    private void call(String method) {
        PageRunner.findText(root, method).performClick();
        PageRunner.settle();
    }

    private static String last() {
        List<String> console = PageRunner.console();
        return console.get(console.size() - 1).replaceAll("^.*:\\d+ ", "");
    }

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
        assertEquals(2021, picker.getYear());
        call("close");
        call("close");
        assertFalse(dialog.isShowing());
    }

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
