/*
 * Writes a stylesheet, a font file and a page script into a temporary folder, launches the page,
 * and reads the styled results from the views. The results checked are colours, text sizes,
 * positions and typeface. Other tests launch inline scripts and check how pseudo-state rules
 * follow touch, disabled and focus changes. They also check text-shadow, text-indent,
 * text-decoration and markup. The expected colours are given in ARGB, so CSS colours with no alpha
 * show up as 0xFF.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.page.ScreenUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

/** S6: a page styles its views from a linked sheet, a style tag, inline styles and pseudo states. */
@RunWith(RobolectricTestRunner.class)
public class StyleSheetTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes text as UTF-8 under the folder root and returns the file, so a page can be launched
     * from it and can refer to its neighbours by name.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void classIdTagAndInlineStylesShowOnTheScreen() throws Exception {
        // theme.css refers to this file by relative url in its @font-face.
        write("brand.ttf", "font bytes");
        // .card sizes and spaces the card, and one rule serves both .label and .strong.
        write("theme.css", "@font-face { font-family: 'Brand'; src: url('brand.ttf') format('truetype') }\n"
                + ".card { width: 50%; height: 30px; margin: 5px 10px }\n"
                + ".label, .strong { color: rgba(255, 0, 0, 0.5); font-family: Brand, serif }");
        // The page links theme.css by href, adds its own rules in a style tag, and sets inline
        // styles in both string and object form.
        File page = write("page.js", "var ui = nativeBridge;\n"
                + "ui.create('theme', 'style', {href: 'theme.css'});\n"
                + "ui.create('rules', 'style', {textContent: '/* page */ #title { color: #00f; font-size: 22px }"
                + " h1 { font-size: 30px; margin-left: 8px } .note { color: green } .note:before { content: \"* \" }"
                + " .tip { margin-left: 4px } .tip:before { content: \"> \" }'});\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "function add(id, type, props) { ui.create(id, type, props); ui.update(id, {parent: 'page'}); }\n"
                + "add('card', 'view', {class: 'card'});\n"
                + "ui.update('card', {style: 'height: 20px'});\n"
                + "add('title', 'text', {id: 'title', text: 'Title'});\n"
                + "add('head', 'text', {tagName: 'h1', text: 'Head'});\n"
                + "add('label', 'text', {class: 'label', text: 'Label'});\n"
                + "add('note', 'text', {class: 'note', text: 'Hi'});\n"
                + "add('tip', 'text', {class: 'tip', text: 'Go'});\n"
                + "add('plain', 'text', {text: 'Plain', style: {color: '#123456', fontSize: '12px', marginLeft: '7px'}});\n");

        // Launching from the file's path puts theme.css and brand.ttf beside the page.
        View root = PageRunner.launch(page.getPath()).get().getWindow().getDecorView();

        TextView title = PageRunner.findText(root, "Title");
        View card = ((ViewGroup) title.getParent()).getChildAt(0);
        // 50% of the 320-wide column gives 160. The margin gives left 10 and top 5. The later
        // inline height of 20 replaces the class's 30.
        assertEquals("card", "10,5 160x20", card.getLeft() + "," + card.getTop() + " " + card.getWidth() + "x" + card.getHeight());
        // #00f expands to 0000FF, with full alpha added.
        assertEquals(0xFF0000FF, title.getCurrentTextColor());
        assertEquals(22f, title.getTextSize(), 0f);
        TextView head = PageRunner.findText(root, "Head");
        // The tagName h1 matches the h1 rule, giving size 30 and left 8.
        assertEquals(30f, head.getTextSize(), 0f);
        assertEquals(8, head.getLeft());
        TextView label = PageRunner.findText(root, "Label");
        // An alpha of 0.5 becomes 0x7F, which is 127 of 255.
        assertEquals(0x7FFF0000, label.getCurrentTextColor());
        // Brand is first in the font-family list, so the typeface comes from the @font-face file.
        assertEquals("brand.ttf", Shadows.shadowOf(label.getTypeface()).getFontDescription().getFamilyName());
        // The :before content "* " is put in front of the text, so the view shows "* Hi". CSS
        // green is #008000.
        assertEquals(0xFF008000, PageRunner.findText(root, "* Hi").getCurrentTextColor());
        // the before content stays when the class's own style is all used up
        assertEquals(4, PageRunner.findText(root, "> Go").getLeft());
        // Object-form inline styles use camelCase keys such as fontSize and marginLeft.
        TextView plain = PageRunner.findText(root, "Plain");
        assertEquals(0xFF123456, plain.getCurrentTextColor());
        assertEquals(12f, plain.getTextSize(), 0f);
        assertEquals(7, plain.getLeft());
    }

    /**
     * Sends one event at (5, 5) inside the view, with its down time and event time both set to
     * now. The event is recycled after dispatch.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * .btn changes colour under :active and :disabled, and .field under :focus. Input a also has
     * an inline colour.
     */
    @Test
    public void pseudoStateStylesFollowTouchFocusAndEnabled() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('rules', 'style', {textContent: '.btn { color: #0000ff } .btn:active { color: #ff0000 }"
                + " .btn:disabled { color: #888888 } .field { font-size: 18px } .field:focus { color: #00ff00 }'});\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "function add(id, type, props) { ui.create(id, type, props); ui.update(id, {parent: 'page'}); }\n"
                + "add('go', 'button', {class: 'btn', text: 'Go', style: 'font-size: 20px'});\n"
                + "ui.setAttribute('go', 'click', true);\n"
                + "function callEvent(id, event) { ui.update('go', {disabled: true}); }\n"
                + "add('a', 'input', {class: 'field', value: 'one', style: 'color: #000000'});\n"
                + "add('b', 'input', {class: 'field', value: 'two'});\n").get().getWindow().getDecorView();
        TextView go = PageRunner.findText(root, "Go");
        TextView one = PageRunner.findText(root, "one");

        // With no state active, the .btn colour applies.
        assertEquals(0xFF0000FF, go.getCurrentTextColor());
        touch(go, MotionEvent.ACTION_DOWN);
        // ACTION_DOWN presses the button, so the :active red applies.
        assertEquals("pressed", 0xFFFF0000, go.getCurrentTextColor());
        // The inline font-size of 20 stays while the pressed colour applies.
        assertEquals(20f, go.getTextSize(), 0f);
        touch(go, MotionEvent.ACTION_UP);
        assertEquals("released", 0xFF0000FF, go.getCurrentTextColor());
        // The down and up pair counts as a click, so callEvent disables the button once the queued
        // click has run.
        PageRunner.settle();
        assertEquals("disabled by the click", 0xFF888888, go.getCurrentTextColor());

        one.requestFocus();
        // While input a has focus, :focus green wins over its inline black.
        assertEquals("focused", 0xFF00FF00, one.getCurrentTextColor());
        PageRunner.findText(root, "two").requestFocus();
        assertEquals("blurred, the inline colour again", 0xFF000000, one.getCurrentTextColor());
    }

    /**
     * Shadow, markup and underline are checked at first. One click then adds a text-indent, turns
     * markup off and removes the underline.
     */
    @Test
    public void textShadowIndentDecorationAndMarkupFollowTheirStyles() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "function add(id, type, props) { ui.create(id, type, props); ui.update(id, {parent: 'page'}); }\n"
                + "add('shade', 'text', {text: 'Shade', style: 'text-shadow: 2px 3px'});\n"
                + "add('mark', 'text', {markupEnabled: true, text: '<b>Hi</b>'});\n"
                + "add('indent', 'text', {text: 'Indent'});\n"
                + "add('deco', 'text', {text: 'Deco', style: 'text-decoration: underline'});\n"
                + "ui.setAttribute('indent', 'click', true);\n"
                + "function callEvent(id, event) { ui.update('indent', {style: 'text-indent: 0.5em'});"
                + " ui.update('mark', {markupEnabled: false});"
                + " ui.update('deco', {style: 'text-decoration: none'}); }\n").get().getWindow().getDecorView();
        // two parts are the x and y offsets
        TextView shade = PageRunner.findText(root, "Shade");
        // text-shadow 2px 3px gives dx 2 and dy 3.
        assertEquals(2f, shade.getShadowDx(), 0f);
        assertEquals(3f, shade.getShadowDy(), 0f);
        // With markup on, the <b> tags are parsed and only "Hi" shows.
        assertNotNull(PageRunner.findText(root, "Hi"));
        // an underline keeps the other paint flags, and none takes it off again
        int plainFlags = shade.getPaintFlags();
        // Underline is added to the paint flags of an unstyled text.
        assertEquals(plainFlags | Paint.UNDERLINE_TEXT_FLAG, PageRunner.findText(root, "Deco").getPaintFlags());

        // the click comes after layout, so the indent has a width to scale; density 2 tells pixels
        // from dp
        TextView indent = PageRunner.findText(root, "Indent");
        // ScreenUtil.metrics is static. The finally block puts the density back so later tests see
        // the usual value.
        float density = ScreenUtil.metrics.density;
        ScreenUtil.metrics.density = 2f;
        try {
            indent.performClick();
            PageRunner.settle();
        } finally {
            ScreenUtil.metrics.density = density;
        }
        // getWidth() / 2 is an integer division, so an odd width rounds down.
        assertEquals("0.5em is half the width in pixels", indent.getWidth() / 2, indent.getLayout().getParagraphLeft(0));
        assertNotNull("markup off shows the raw text", PageRunner.findText(root, "<b>Hi</b>"));
        // text-decoration none removes the underline and leaves the paint flags as they were on
        // the unstyled text.
        assertEquals(plainFlags, PageRunner.findText(root, "Deco").getPaintFlags());
    }
}
