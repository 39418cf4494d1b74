/*
 * Lays out a page with a decorated box and a gradient strip, then checks the view properties and
 * drawn pixels against the style. The box sits at the page's 20 px padding and is 100 × 60 px. It
 * has left, top, right and bottom borders of 4, 6, 8 and 10 px, rounded top-left and bottom-right
 * corners, and a 5, 6 px offset shadow. Opacity and transform are checked as view properties.
 * Borders, corners and shadow are checked as pixels after draw renders the view alone. Native
 * graphics mode is needed so that drawing produces real pixels.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.drawable.shape.ShadowDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** S8: a page decorates its views: background, borders per side, corners, shadow, opacity, transform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecorationTest {

    /** The view drawn alone, with 20 px to its right and bottom for what it casts there. */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() + 20, view.getHeight() + 20, Bitmap.Config.ARGB_8888);
        // The pixels read below show the box fully opaque and unrotated, so the view's own alpha
        // and transform are not applied here.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String hex(int color) {
        // Zero-padded to eight digits, so assert messages show the whole ARGB value.
        return String.format("%08x", color);
    }

    @Test
    public void thePageDrawsItsViewsWithTheirDecoration() {
        ActivityController<MainActivity> app = PageRunner.launchScript(""
                + "var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'padding: 20px; align-items: flex-start'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.create('box', 'view', {style: 'width: 100px; height: 60px; background-color: #808080;"
                + " border-left: 4px solid #ff0000; border-top: 6px solid #00ff00; border-right: 8px solid #0000ff;"
                + " border-bottom: 10px solid #ffff00; border-top-left-radius: 12px; border-bottom-right-radius: 14px;"
                + " box-shadow: 5px 6px 0px 0px #333333; opacity: 0.5; transform: rotate(30deg) translate(10px, 20px)'});\n"
                + "ui.update('box', {parent: 'page'});\n"
                + "ui.create('fade', 'view', {style: 'width: 100px; height: 30px; margin-top: 30px;"
                + " background-image: linear-gradient(to right, #ff0000, #0000ff)'});\n"
                + "ui.update('fade', {parent: 'page'});\n");
        ViewGroup content = app.get().findViewById(android.R.id.content);
        // Descends through first children from the content view to the page view; this chain
        // depends on how the page's containers are nested.
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        View box = page.getChildAt(0);
        View fade = page.getChildAt(1);

        assertEquals(0.5f, box.getAlpha(), 0f);
        assertEquals(30f, box.getRotation(), 0f);
        assertEquals(10f, box.getTranslationX(), 0f);
        assertEquals(20f, box.getTranslationY(), 0f);
        ShadowDrawable background = (ShadowDrawable) box.getBackground();
        assertArrayEquals("left, top, right, bottom", new int[]{4, 6, 8, 10}, background.getBorderWidths());

        Bitmap boxPixels = draw(box);
        assertArrayEquals("top-left, top-right, bottom-right, bottom-left",
                new float[]{12, 0, 14, 0}, background.getCornerRadii(), 0f);
        // x 1 lies within the 4 px left border, y 2 within the 6 px top border, x 96 within the
        // right border (92–99), and y 56 within the bottom border (50–59).
        assertEquals("left", hex(Color.RED), hex(boxPixels.getPixel(1, 30)));
        assertEquals("top", hex(Color.GREEN), hex(boxPixels.getPixel(50, 2)));
        assertEquals("right", hex(Color.BLUE), hex(boxPixels.getPixel(96, 30)));
        assertEquals("bottom", hex(Color.YELLOW), hex(boxPixels.getPixel(50, 56)));
        assertEquals("inside", hex(0xff808080), hex(boxPixels.getPixel(50, 30)));
        // The corner pixel lies outside the 12 px curve, so nothing is drawn there.
        assertEquals("round top-left", 0, Color.alpha(boxPixels.getPixel(0, 0)));
        // At y 8, just below the 6 px top border, the square corner shows the right border.
        assertEquals("square top-right", hex(Color.BLUE), hex(boxPixels.getPixel(99, 8)));
        // The 14 px curve cuts this corner away, so the shadow, offset 5 px right and 6 px down,
        // shows through.
        assertEquals("round bottom-right, the shadow under it", hex(0xff333333), hex(boxPixels.getPixel(99, 59)));
        // x 6 is past the 4 px left border, so the square corner shows the bottom border.
        assertEquals("square bottom-left", hex(Color.YELLOW), hex(boxPixels.getPixel(6, 59)));
        // x 102 is beyond the box's 100 px width but within the 5 px shadow offset.
        assertEquals("shadow", hex(0xff333333), hex(boxPixels.getPixel(102, 30)));

        Bitmap fadePixels = draw(fade);
        // Sampled near both ends of the middle row: the left should be almost pure red and the
        // right almost pure blue.
        int start = fadePixels.getPixel(1, 15), end = fadePixels.getPixel(98, 15);
        assertTrue(hex(start), Color.red(start) > 240 && Color.blue(start) < 15);
        assertTrue(hex(end), Color.blue(end) > 240 && Color.red(end) < 15);
    }
}
