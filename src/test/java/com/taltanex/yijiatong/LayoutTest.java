/*
 * Lays out a flex page holding a row of four views, an absolute view, a hidden view and a button,
 * then checks each frame against the style arithmetic. Tapping the button makes callEvent switch
 * the row to row-reverse, and the frames are checked again after settling.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** S7: a page lays its views out with flex styles and lays them out again when a tap changes them. */
@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

    /**
     * Gives the position relative to the parent, with the size, as "[left,top WxH]".
     */
    private static String frame(View view) {
        return "[" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]";
    }

    @Test
    public void thePageLaysItsViewsOutByTheirStylesAndAgainAfterATap() {
        ActivityController<MainActivity> app = PageRunner.launchScript(""
                + "var ui = nativeBridge;\n"
                + "function add(id, type, props, parent) { ui.create(id, type, props); ui.update(id, {parent: parent}); }\n"
                + "ui.create('body', 'body', {});\n"
                + "add('page', 'view', {style: 'flex-direction: column; padding: 10px'}, 'body');\n"
                + "add('row', 'view', {style: 'flex-direction: row; height: 100px; padding-left: 5px'}, 'page');\n"
                + "add('a', 'view', {style: 'width: 50px; margin-right: 10px'}, 'row');\n"
                + "add('b', 'view', {style: 'flex-grow: 1'}, 'row');\n"
                + "add('c', 'view', {style: 'width: 25%; height: 40px; align-self: flex-end'}, 'row');\n"
                + "add('d', 'view', {style: 'display: none; width: 30px'}, 'row');\n"
                + "add('abs', 'view', {style: 'position: absolute; right: 20px; bottom: 30px; width: 40px; height: 20px'}, 'page');\n"
                + "add('hid', 'view', {hidden: true, style: 'height: 15px'}, 'page');\n"
                + "add('tap', 'button', {text: 'Tap'}, 'page');\n"
                + "ui.setAttribute('tap', 'click', true);\n"
                + "function callEvent(id, event) {\n"
                + "  ui.update('row', {style: 'flex-direction: row-reverse'});\n"
                + "}\n");
        ViewGroup content = app.get().findViewById(android.R.id.content);
        // Descends a fixed chain of wrapper views from the content view to the page; the casts
        // depend on that nesting.
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        ViewGroup row = (ViewGroup) page.getChildAt(0);
        View a = row.getChildAt(0), b = row.getChildAt(1), c = row.getChildAt(2), d = row.getChildAt(3);
        View abs = page.getChildAt(1), hid = page.getChildAt(2), tap = page.getChildAt(3);

        assertEquals(frame(page), "[0,0 320x414]");
        // The page's 10 px padding places the row at 10,10, and its width is 320 - 2*10 = 300.
        assertEquals("[10,10 300x100]", frame(row));
        assertEquals("[5,0 50x100]", frame(a));
        // 295 inner: 50 + 10 margin + 25% (73.75) leaves 161.25 to grow into
        assertEquals("[65,0 161x100]", frame(b));
        // c is 25% of 295, which is 73.75, rounded to 74. It starts at 5 + 50 + 10 + 161.25 =
        // 226.25, so at 226, and flex-end puts its top at 100 - 40 = 60.
        assertEquals("[226,60 74x40]", frame(c));
        // display: none maps to GONE, so d takes no space in the row.
        assertEquals(View.GONE, d.getVisibility());
        // Measured from the page's edges: left 320 - 20 - 40 = 260 and top 414 - 30 - 20 = 364.
        assertEquals("[260,364 40x20]", frame(abs));
        assertEquals(View.INVISIBLE, hid.getVisibility());
        // hidden maps to INVISIBLE, so the view keeps its space: it sits right below the row, at
        // 10 + 100 = 110, and is 15 px high.
        assertEquals("[10,110 300x15]", frame(hid));
        // 110 + 15 = 125: the hidden view still pushes the button down, while the absolute view
        // takes no space.
        assertEquals(125, tap.getTop());

        // The click reaches callEvent, which restyles the row; settle runs that update and the new
        // layout.
        tap.performClick();
        PageRunner.settle();

        // row-reverse: from the right edge, a's right margin still on its right
        assertEquals("[240,0 50x100]", frame(a));
        // c comes last, so it now sits at the left, at the 5 px padding, and stays bottom-aligned
        // at 60.
        assertEquals("[5,60 74x40]", frame(c));
    }
}
