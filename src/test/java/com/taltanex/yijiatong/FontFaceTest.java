/*
 * Declares an @font-face from an asset inside a style component and applies it through a class,
 * then checks that the text's typeface was built from that asset. The shadow typeface's family
 * name holds the asset path it was loaded from.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** C16: a style tag's @font-face brings a font from the app's assets to the texts of its family. */
@RunWith(RobolectricTestRunner.class)
public class FontFaceTest {

    @Test
    public void aStyleTagsFontFaceReachesItsTexts() {
        // Mono is listed before the monospace fallback, so the declared face should win over the
        // system font.
        TextView mono = PageRunner.findText(PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('rules', 'style', {textContent: \"@font-face { font-family: 'Mono';"
                + " src: url('file:///android_asset/widget/fonts/DejaVuSansMono.ttf') format('truetype') }"
                + " .code { font-family: Mono, monospace }\"});\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('mono', 'text', {class: 'code', text: 'x = 1'});\n"
                + "ui.update('mono', {parent: 'body'});\n").get().getWindow().getDecorView(), "x = 1");
        assertEquals("widget/fonts/DejaVuSansMono.ttf",
                Shadows.shadowOf(mono.getTypeface()).getFontDescription().getFamilyName());
    }
}
