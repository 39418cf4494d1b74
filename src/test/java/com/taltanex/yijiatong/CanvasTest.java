/*
 * Runs a page script that builds a 100 px canvas, attaches a $graphics object to it and flushes
 * two encoded action lists, then reads pixels from the canvas bitmap. Native graphics mode makes
 * Robolectric really rasterize, so getPixel returns the drawn colours. The script also logs the
 * start of toDataURL, which is checked against the PNG data-URL prefix.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.view.widget.canvas.CanvasView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** C14: a page draws on a canvas through $graphics flush; the canvas bitmap holds the drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

    @Test
    public void aFlushedActionListDrawsOnTheCanvas() {
        // fillStyle, fillRect, strokeStyle, moveTo, lineTo, lineWidth, stroke; the int pool holds
        // each operation's element count.
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('cv', 'canvas', {style: 'width: 100px; height: 100px'});\n"
                + "ui.update('cv', {parent: 'body'});\n"
                + "ui.create('g', '$graphics', {parent: 'cv'});\n"
                + "ui.invoke('g', 'init', {width: 100, height: 100});\n"
                + "ui.invoke('g', 'flush', {actionlist: [[9, 8, 25, 15, 13, 14, 23],"
                + " [10, 10, 30, 20, 0, 50, 100, 50, 4], [], ['#ff0000', '#0000ff'], [2, 5, 2, 3, 3, 2, 1]]});\n"
                // An unknown lineCap and lineJoin are ignored; the line after them is drawn.
                + "ui.invoke('g', 'flush', {actionlist: [[11, 12, 15, 13, 23],"
                + " [0, 80, 100, 80], [], ['bogus', 'bogus'], [2, 2, 3, 3, 1]]});\n"
                + "console.log(ui.invoke('cv', 'toDataURL', {}).substring(0, 22));\n")
                .get().getWindow().getDecorView();

        CanvasView canvas = find(root);
        // isShown and the width check confirm the styled 100 px size took effect before any pixels
        // are read.
        assertTrue(canvas.isShown() && canvas.getWidth() == 100);
        Bitmap bitmap = canvas.getBitmap();
        // The red pixel lies in the filled area, and the blue ones lie on the two stroked lines.
        assertEquals(Color.RED, bitmap.getPixel(25, 20));
        assertEquals(Color.BLUE, bitmap.getPixel(60, 50));
        // (5,5) and (60,20) lie outside every shape, so they stay transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(60, 20));
        // This line comes from the second flush, which shows the bogus cap and join values did not
        // stop the drawing.
        assertEquals(Color.BLUE, bitmap.getPixel(60, 80));
        // The regex strips the console's source-and-line prefix, leaving only the logged text.
        assertEquals("data:image/png;base64,", PageRunner.console().get(0).replaceAll("^.*:\\d+ ", ""));
    }

    /**
     * Depth-first search that returns the first CanvasView, or null.
     */
    private static CanvasView find(View view) {
        if (view instanceof CanvasView) {
            return (CanvasView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CanvasView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
