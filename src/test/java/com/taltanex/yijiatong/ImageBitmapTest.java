/*
 * Exercises canvas pixel calls and ImageBitmap loading under Robolectric's native graphics. One
 * script fills and clears a 40 px canvas, reads and writes pixels, and crops it into an
 * ImageBitmap that a second canvas draws. It also loads ImageBitmaps from toBlob's bytes and from
 * a PNG file, and logs each size. The test then checks the console and reads pixels straight from
 * both canvas bitmaps. The canvas compatibility version is global, so it is raised for the test
 * and restored afterwards.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.view.widget.canvas.CanvasView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * C14: clearRect, getImageData and putImageData on a canvas; ImageBitmaps cropped and resized from
 * a canvas, from toBlob's bytes and from a file url, one of them drawn on a second canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBitmapTest {

    /**
     * JUnit builds a new instance for each test, so this captures the value before the test
     * changes it.
     */
    private final int compatibility = ReflectionHelpers.getStaticField(Canvas.class, "sCompatibilityVersion");

    @After
    public void restoreCanvasCompatibility() {
        // Restores the global value so later tests in the same process see the original canvas
        // rules.
        ReflectionHelpers.setStaticField(Canvas.class, "sCompatibilityVersion", compatibility);
    }

    @Test
    public void imageBitmapsComeFromCanvasBytesAndUrls() throws Exception {
        // As on a device, the app's target SDK (34) sets the canvas's rules: clip ops other than
        // intersect and difference throw.
        ReflectionHelpers.setStaticField(Canvas.class, "sCompatibilityVersion", 34);
        // A blank 8x6 PNG is the source for loadFromUrl; only its size matters, and it is logged
        // as "url 8x6".
        File png = File.createTempFile("image", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A new ARGB_8888 bitmap is fully transparent; PNG is lossless, so the quality of 100
            // has no effect.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // getImageData at x 9, y 15, width 2 reads pixel 9,15 outside the cleared 10..30 square
        // (red, 255,0,0,255) and pixel 10,15 inside it (0,0,0,0). The crop takes 20x20 from 5,5
        // and resizes its width to 10, so its height becomes 20*10/20 = 10. The 40x40 blob resized
        // to a height of 20 gives 20x20.
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "['cv', 'cv2'].forEach(function (id) {\n"
                + "  ui.create(id, 'canvas', {style: 'width: 40px; height: 40px'});\n"
                + "  ui.update(id, {parent: 'page'});\n"
                + "  ui.create(id + 'g', '$graphics', {parent: id});\n"
                + "  ui.invoke(id + 'g', 'init', {width: 40, height: 40});\n"
                + "});\n"
                // fillStyle red, fillRect 0 0 40 40, clearRect 10 10 20 20
                + "ui.invoke('cvg', 'flush', {actionlist: [[9, 8, 5], [0, 0, 40, 40, 10, 10, 20, 20], [], ['#ff0000'], [2, 5, 5]]});\n"
                + "var px = ui.invoke('cvg', 'getImageData', {x: 9, y: 15, width: 2, height: 1});\n"
                + "console.log('data ' + Array.prototype.join.call(new Uint8Array(px), ','));\n"
                + "ui.invoke('cvg', 'putImageData', {x: 20, y: 20, width: 1, height: 1, data: new Uint8Array([0, 0, 255, 255])});\n"
                + "function loaded(name) { return {onSuccess: function (r) { console.log(name + ' ' + r.width + 'x' + r.height); },"
                + " onError: function (e) { console.log(name + ' error ' + e); }}; }\n"
                + "function load(id, method, args) { var a = loaded(id); for (var k in args) a[k] = args[k]; ui.invoke(id, method, a); }\n"
                + "ui.create('crop', '$imagebitmap', {sx: 5, sy: 5, sw: 20, sh: 20, resizeWidth: 10});\n"
                + "load('crop', 'loadFromCanvas', {canvas: 'cv'});\n"
                // drawImage 'crop' at 0 0
                + "ui.invoke('cv2g', 'flush', {actionlist: [[32], [0, 0], [], ['crop'], [4]]});\n"
                + "ui.invoke('cv', 'toBlob', {onSuccess: function (buffer, type) {\n"
                + "  console.log('blob ' + type);\n"
                + "  ui.create('bytes', '$imagebitmap', {resizeHeight: 20});\n"
                + "  load('bytes', 'loadFromBuffer', {data: buffer});\n"
                + "}});\n"
                + "ui.create('url', '$imagebitmap', {});\n"
                + "load('url', 'loadFromUrl', {url: 'file://" + png.getPath() + "'});\n")
                .get().getWindow().getDecorView();
        // Lets the asynchronous work, the blob and the file load, deliver its callbacks before the
        // console is read.
        PageRunner.settle();
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        // The bytes line comes after the blob line because that ImageBitmap is created only inside
        // toBlob's success callback.
        assertEquals("[data 255,0,0,255,0,0,0,0, crop 10x10, blob image/png, bytes 20x20, url 8x6]", lines.toString());

        // Walks a fixed nesting of wrapper views down to the page; any change to that nesting
        // breaks these casts.
        ViewGroup body = (ViewGroup) ((ViewGroup) ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ViewGroup page = (ViewGroup) ((ViewGroup) body.getChildAt(0)).getChildAt(0);
        Bitmap canvas = ((CanvasView) page.getChildAt(0)).getBitmap();
        // At 5,5 the fill is untouched; 15,15 is inside the cleared square; 20,20 is also inside
        // it but was set blue by putImageData.
        assertEquals(Color.RED, canvas.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, canvas.getPixel(15, 15));
        assertEquals(Color.BLUE, canvas.getPixel(20, 20));
        // the crop from 5,5 to 25,25 at half size
        Bitmap drawn = ((CanvasView) page.getChildAt(1)).getBitmap();
        // The source maps at twice the drawn scale: drawn 1,1 is source 7,7 (red), drawn 6,6 is
        // source 17,17 (cleared), and 15,15 lies past the 10x10 crop, so nothing was drawn there.
        assertEquals(Color.RED, drawn.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(6, 6));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(15, 15));
    }
}
