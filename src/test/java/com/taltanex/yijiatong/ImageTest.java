/*
 * Creates four image components whose sources are a temp file, an app asset, a loopback server URL
 * and a missing URL with a placeholder. It subscribes each to load and error and logs the reported
 * sizes. The remote image's load callback adds a second image with the same URL, and a request
 * counter shows whether that image reached the server. The test polls until five lines have
 * arrived, then checks them, the counter and the placeholder.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** C4: images from a file, the assets and a loopback server (through the disk cache) report load and error. */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {

    /**
     * Encodes a blank RGB image of the given size; only its width and height are checked.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void imagesReportLoadAndError() throws Exception {
        final byte[] remote = png(30, 20);
        // A one-element array so the handler lambda can update the count; only successful /pic.png
        // requests are counted.
        final int[] served = new int[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the exact path /pic.png is served; any other path, such as /none.png, gets a
            // 404 with no body.
            boolean found = exchange.getRequestURI().getPath().equals("/pic.png");
            served[0] += found ? 1 : 0;
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? remote.length : -1);
            // Closing the response body ends the exchange, including for a 404 that wrote nothing.
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) body.write(remote);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The 40x10 file is both the 'file' image's source and the 'missing' image's placeholder.
        File local = File.createTempFile("pic", ".png");
        Files.write(local.toPath(), png(40, 10));
        try {
            // 'again' is created only after 'remote' reports, so its request for the same URL
            // comes after the first response could have been cached.
            String script = "var ui = nativeBridge;\n"
                    + "ui.create('body', 'body', {});\n"
                    + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                    + "ui.update('page', {parent: 'body'});\n"
                    + "ui.create('title', 'text', {text: 'Images'});\n"
                    + "ui.update('title', {parent: 'page'});\n"
                    + "function add(id, src, more) { more = more || {}; more.src = src; ui.create(id, 'image', more);\n"
                    + "  ui.setAttribute(id, 'load', true); ui.setAttribute(id, 'error', true); ui.update(id, {parent: 'page'}); }\n"
                    + "add('file', '" + local.toURI() + "');\n"
                    + "add('asset', 'file:///android_asset/images/android-logo-mask.png');\n"
                    + "add('remote', '" + base + "/pic.png');\n"
                    + "add('missing', '" + base + "/none.png', {placeholder: '" + local.toURI() + "'});\n"
                    + "function callEvent(id, event, e) {\n"
                    + "  console.log(id + ' ' + event + ' ' + e.detail.width + 'x' + e.detail.height);\n"
                    + "  if (id == 'remote') add('again', '" + base + "/pic.png');\n"
                    + "}\n";
            View root = PageRunner.launchScript(script).get().getWindow().getDecorView();
            // Loads finish on other threads, so this waits up to 100 rounds of 20 ms (about 2 s)
            // for five lines, settling the main looper each round.
            for (int i = 0; i < 100 && PageRunner.console().size() < 5; i++) {
                Thread.sleep(20);
                PageRunner.settle();
            }
            List<String> lines = new ArrayList<>();
            for (String line : PageRunner.console()) {
                lines.add(line.replaceAll("^.*:\\d+ ", ""));
            }
            // Sorted because the loads may finish in any order.
            Collections.sort(lines);
            assertEquals(Arrays.asList("again load 30x20", "asset load 512x128", "file load 40x10",
                    "missing error 0x0", "remote load 30x20"), lines);
            // One request for two images with the same URL means the second one was served from
            // the disk cache.
            assertEquals("the second image of the url comes from the disk cache", 1, served[0]);
            // The page's children are title, file, asset, remote, missing and again, so index 4 is
            // the missing image.
            ViewGroup page = (ViewGroup) PageRunner.findText(root, "Images").getParent();
            assertEquals("the placeholder shows where the image failed", 40,
                    ((ImageView) page.getChildAt(4)).getDrawable().getIntrinsicWidth());
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }
}
