/*
 * Checks how a rich-text node renders an html string. The test finds the resulting TextView by its
 * whole text, where the img stands as the object-replacement character U+FFFC and a newline ends
 * the paragraph. It then checks the link span, the image span and its bounds, and the console
 * warning for the unsupported blink tag, whose "!" text is still shown.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.a.h.a.u.text.span.ListClickableSpan;
import com.dorrobex.a.h.a.u.text.span.TextClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C5: rich text shows html with a link and an image scaled to the screen's width. */
@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    @Test
    public void htmlShowsWithItsLinkAndImage() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('rt', 'rich-text', {nodes: '<p>Go <a href=\"http://127.0.0.1/x\">home</a>"
                + "<img src=\"file:///android_asset/images/android-logo-mask.png\"><blink>!</blink></p>'});\n"
                + "ui.update('rt', {parent: 'body'});\n").get().getWindow().getDecorView();
        TextView view = PageRunner.findText(root, "Go home\uFFFC!\n");
        Spanned text = (Spanned) view.getText();
        TextClickableSpan link = text.getSpans(0, text.length(), TextClickableSpan.class)[0];
        assertEquals("home", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        ImageSpan image = text.getSpans(0, text.length(), ImageSpan.class)[0];
        // The image's position must also be the start of a ListClickableSpan.
        assertEquals(text.getSpanStart(image), text.getSpanStart(text.getSpans(0, text.length(), ListClickableSpan.class)[0]));
        // The 512x128 image is scaled down to the 320 px screen.
        assertEquals(new Rect(0, 0, 320, 80), image.getDrawable().getBounds());
        // Only the first console line is checked: the unknown tag is reported rather than dropped
        // without a word.
        assertEquals("Unsupported tag with rich-text: blink",
                PageRunner.console().get(0).replaceAll("^.*:\\d+ ", ""));
    }
}
