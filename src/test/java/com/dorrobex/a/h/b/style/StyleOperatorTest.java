/*
 * Writes a page script and three sheet files into a temporary folder, then starts MainActivity
 * with the script's file URI as its intent data. It runs the main looper so the page builds, then
 * reads the text colours of A and B from the window's views. The script declares an empty style
 * tag and one whose href names no file before the ones that are checked, so the page has to render
 * past both.
 */
package com.dorrobex.a.h.b.style;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanex.yijiatong.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** S6: the "style" operator loads sheets from a style tag's text or from href. */
@RunWith(RobolectricTestRunner.class)
public class StyleOperatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Places the file in the rule's folder, which JUnit deletes after the test, and returns it so
     * the page can be turned into a URI.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Depth-first search for the first TextView showing exactly this text. 0 means not found, so a
     * matching view whose colour is 0 is passed over and the search goes on.
     */
    private static int colorOf(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return ((TextView) view).getCurrentTextColor();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int color = colorOf(((ViewGroup) view).getChildAt(i), text);
            if (color != 0) {
                return color;
            }
        }
        return 0;
    }

    @Test
    public void emptyMissingJsonAndHrefWithTextSheets() throws Exception {
        // theme.css says red, but A is expected blue, so the theme.css.json beside it is what the
        // page applies for that href.
        write("theme.css", ".a { color: red }");
        write("theme.css.json", "{\".a\": {\"color\": \"#0000ff\"}}");
        // B's style tag has both an href to this green sheet and text that says red; B is expected
        // green, so the href sheet wins over the tag's text.
        write("other.css", ".b { color: #00ff00 }");
        File page = write("page.js", "var ui = nativeBridge;\n"
                + "ui.create('empty', 'style', {textContent: '/* rules come later */'});\n"
                + "ui.create('missing', 'style', {href: 'missing.css'});\n"
                + "ui.create('json', 'style', {href: 'theme.css'});\n"
                + "ui.create('both', 'style', {href: 'other.css', textContent: '.b { color: red }'});\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.create('a', 'text', {class: 'a', text: 'A'});\n"
                + "ui.update('a', {parent: 'page'});\n"
                + "ui.create('b', 'text', {class: 'b', text: 'B'});\n"
                + "ui.update('b', {parent: 'page'});\n");

        Intent intent = new Intent(Intent.ACTION_MAIN).setData(Uri.fromFile(page));
        View root = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getWindow().getDecorView();
        // Runs the work queued on the main looper so that the script's views exist before the
        // search.
        ShadowLooper.idleMainLooper();

        // Opaque ARGB blue, and below, opaque green.
        assertEquals(0xFF0000FF, colorOf(root, "A"));
        assertEquals(0xFF00FF00, colorOf(root, "B"));
    }
}
