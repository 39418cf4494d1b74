/*
 * Checks that a page hears the Activity's lifecycle, that a start address served over HTTP is
 * fetched and shown, and that patch files under the app's files folder take the place of the
 * scripts a page loads. LABEL is a shared script prelude: it builds a body and a page view and
 * defines label(), which adds a text view. newMessages() uses the seen field to return only the
 * console lines written since its last call, sorted, so each lifecycle step can be checked on its
 * own even though the callbacks come in no fixed order.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** S4: page lifecycle, a remote start address, patch folders. */
@RunWith(RobolectricTestRunner.class)
public class PageLifecycleTest {

    private static final String LABEL = "var ui = nativeBridge;\n"
            + "ui.create('body', 'body', {});\n"
            + "ui.create('page', 'view', {});\n"
            + "ui.update('page', {parent: 'body'});\n"
            + "function label(id, text) { ui.create(id, 'text', {text: text}); ui.update(id, {parent: 'page'}); }\n";

    /**
     * How many console lines earlier calls to newMessages already returned; it starts at zero in
     * each test instance.
     */
    private int seen;

    /** The page's console messages since the last call, sorted. */
    private List<String> newMessages() {
        // The console list only grows, so the sublist from seen onward holds exactly the new
        // lines.
        List<String> all = PageRunner.console();
        List<String> lines = new ArrayList<>();
        for (String line : all.subList(seen, all.size())) {
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        seen = all.size();
        Collections.sort(lines);
        return lines;
    }

    /**
     * Creates any missing parent folders first, so nested paths such as lib/part.js and numbered
     * patch folders can be written directly.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void resumePauseVisibilityAndDestroyReachThePageAndItsVideo() throws Exception {
        // An empty temp file is enough: the media info gives the player a 60000 ms duration and no
        // preparation delay, so the video can be played and paused.
        Uri movie = Uri.fromFile(File.createTempFile("movie", ".mp4"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), movie),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The video is played, paused, then played again by invoke, so the page starts with the
        // video playing. The $pageevent element subscribes to resume, pause and destroy, and
        // callEvent logs the id, the event and any requestCode.
        ActivityController<MainActivity> app = PageRunner.launchScript(LABEL
                + "ui.create('movie', 'video', {src: '" + movie + "', style: 'width: 100px; height: 60px'});\n"
                + "ui.update('movie', {parent: 'page'});\n"
                + "ui.setAttribute('movie', 'play', true);\n"
                + "ui.setAttribute('movie', 'pause', true);\n"
                + "ui.invoke('movie', 'play', {});\n"
                + "ui.create('events', '$pageevent', {});\n"
                + "['resume', 'pause', 'destroy'].forEach(function (e) { ui.setAttribute('events', e, true); });\n"
                + "function callEvent(id, event, detail) { console.log(id + ' ' + event + (detail.requestCode ? ' ' + detail.requestCode : '')); }\n"
                + "function onShow() { console.log('show'); }\n"
                + "function onHide() { console.log('hide'); }\n");
        // Starting the page gives resume with requestCode 1, the video playing and onShow.
        assertEquals(Arrays.asList("events resume 1", "movie play", "show"), newMessages());

        // Pausing and stopping are expected to give pause with requestCode 2, onHide and the video
        // paused.
        app.pause().stop();
        PageRunner.settle();
        assertEquals(Arrays.asList("events pause 2", "hide", "movie pause"), newMessages());

        // Restarting the same Activity repeats the three start lines, so the page and its video
        // came back.
        app.restart().resume();
        PageRunner.settle();
        assertEquals(Arrays.asList("events resume 1", "movie play", "show"), newMessages());

        // Destroy goes through pause first, so both pause 2 and destroy 4 appear, and afterwards
        // the content view holds no window.
        app.pause().stop().destroy();
        PageRunner.settle();
        assertEquals(Arrays.asList("events destroy 4", "events pause 2", "hide", "movie pause"), newMessages());
        ViewGroup content = app.get().findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void aRemoteStartAddressIsFetchedAndShown() throws Exception {
        byte[] page = (LABEL + "label('title', 'Remote page');\n").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves the LABEL script with a "Remote page" label at one path, with a length-exact 200
        // reply.
        server.createContext("/app/index.js", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            Uri address = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/app/index.js");
            // The intent's data is the http address itself, not a file, so MainActivity has to
            // download the script before it can run it.
            ActivityController<MainActivity> app =
                    Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN, address)).setup();
            View root = app.get().getWindow().getDecorView();
            // The download runs off the main thread, so the loop settles the looper every 20 ms
            // for up to 10 seconds until the label appears.
            for (long end = System.currentTimeMillis() + 10000;
                    PageRunner.findText(root, "Remote page") == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                PageRunner.settle();
            }
            // On failure the message is the dump of the view tree.
            assertNotNull(PageRunner.describe(root), PageRunner.findText(root, "Remote page"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPatchFolderOverridesTheScriptsAPageLoads() throws Exception {
        File dir = Files.createTempDirectory("app").toFile();
        File index = new File(dir, "index.js");
        write(index, LABEL + "ui.loadScript('lib/part.js');\nui.loadScript('other.js');\n");
        write(new File(dir, "lib/part.js"), "label('part', 'shipped part');");
        write(new File(dir, "other.js"), "label('other', 'shipped other');");
        Context context = RuntimeEnvironment.getApplication();
        // The patch path holds the app's versionCode and a hex hash of the start file's file: URI,
        // so patches only apply to this version and this page.
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String hash = Integer.toHexString(Uri.fromFile(index).toString().hashCode());
        File patches = new File(context.getFilesDir(), ".fusion/app-patch/" + version + "/" + hash);
        // Two numbered patch folders both replace lib/part.js; the assertion expects the text from
        // folder 2.
        write(new File(patches, "1/lib/part.js"), "label('part', 'patch 1 part');");
        write(new File(patches, "2/lib/part.js"), "label('part', 'patch 2 part');");

        ActivityController<MainActivity> app = PageRunner.launch(index.getPath());

        View root = app.get().getWindow().getDecorView();
        assertNotNull(PageRunner.describe(root), PageRunner.findText(root, "patch 2 part"));
        // other.js has no patch, so the shipped file loads.
        assertNotNull(PageRunner.findText(root, "shipped other"));
    }
}
