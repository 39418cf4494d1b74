/*
 * Checks WiFi sync end to end with two local servers. An HTTP server serves widget files, and a
 * WebSocket server sends a file list along with the base URL to fetch from. The dialog shows the
 * stored address and starts a scan. The scan result gives the sync server's address, and the
 * listener connects a DebugSocketClient to it. That client turns the received list into a
 * FileDownloader run whose progress is shown in an UpdateProgressDialog. The test then checks the
 * download path, the Cookie header sent, and how a path containing ".." and a missing file are
 * handled.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.debug.DebugPrefs;
import com.uzmap.pkg.debug.DebugSocketClient;
import com.uzmap.pkg.debug.DebugUtils;
import com.uzmap.pkg.debug.FileDownloader;
import com.uzmap.pkg.debug.ThreadDispatcher;
import com.uzmap.pkg.debug.UpdateProgressDialog;
import com.uzmap.pkg.debug.WifiSyncDialog;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** U8: WiFi sync from a scanned address: the sync server's file list is downloaded into the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class DebugSyncTest {

    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 15 s, sleeping 20 ms and advancing the main looper 100 ms per round; it
        // does not assert, so callers check the result afterwards.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aScannedAddressSyncsTheServersFilesIntoTheAppsFolder() throws Exception {
        byte[] page = "console.log('synced');".getBytes("UTF-8");
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/widget/", ex -> {
            int code = ex.getRequestURI().getPath().equals("/widget/index.js") ? 200 : 404;
            // A length of -1 tells HttpExchange that the response has no body, which 404 replies
            // use.
            ex.sendResponseHeaders(code, code == 200 ? page.length : -1);
            if (code == 200) ex.getResponseBody().write(page);
            ex.close();
        });
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort();
        List<String> cookies = new ArrayList<>();
        WebSocketServer sync = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake hs) {
                // Records the Cookie header the client sends on its handshake, which the test
                // asserts later.
                cookies.add(hs.getFieldValue("Cookie"));
                // The list holds a file that exists, a path that climbs out of widget/ with "..",
                // and a file the server answers with 404.
                conn.send("{\"base\":\"" + base + "\",\"files\":[\"widget/index.js\",\"widget/../x.js\",\"widget/gone.js\"]}");
            }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            public void onMessage(WebSocket conn, String message) { }
            public void onError(WebSocket conn, Exception ex) { }
            public void onStart() { }
        };
        sync.start();
        // Waits until the WebSocket server reports its bound port, which the scan result below
        // needs.
        until(() -> sync.getPort() > 0);
        try {
            Activity activity = PageRunner.launchScript("nativeBridge.create('body', 'body', {});").get();
            // The stored address is what the dialog's host field should show.
            DebugPrefs.getInstance(activity).setTcpAddress("ws://10.0.0.9:1234");
            WifiSyncDialog dialog = new WifiSyncDialog(activity);
            dialog.showConfigView();
            UpdateProgressDialog progress = new UpdateProgressDialog(activity);
            progress.createProgressView();
            List<String> done = new ArrayList<>();
            // The dialog hands the listener the sync address it built; everything after that runs
            // when the server's message arrives.
            dialog.setListener(address -> {
                DebugSocketClient client = new DebugSocketClient(URI.create(address));
                client.setListener(new DebugSocketClient.SocketListener() {
                    public void onOpen() { }
                    public void onClose(int code, String reason, boolean remote) { }
                    public void onError(Exception e) { }
                    public void onMessage(String message) {
                        try {
                            JSONObject list = new JSONObject(message);
                            JSONArray paths = list.getJSONArray("files");
                            List<String> urls = new ArrayList<>();
                            for (int i = 0; i < paths.length(); i++) urls.add(paths.getString(i));
                            FileDownloader downloader = new FileDownloader(new ThreadDispatcher());
                            downloader.setBaseUrl(list.getString("base"));
                            downloader.setUrls(urls);
                            downloader.setCallback(new FileDownloader.DownloadCallback() {
                                public void onStart(int total) { progress.show(); }
                                public void onProgress(String info, int current, int total) {
                                    progress.updateProgress(info, total, current);
                                }
                                // Records the address once the whole list has been handled, which
                                // ends the wait below.
                                public void onFinish() { done.add(address); }
                            });
                            downloader.start();
                        } catch (Exception e) {
                            // A malformed message surfaces as an exception instead of leaving the
                            // test waiting until its timeout.
                            throw new IllegalStateException(e);
                        }
                    }
                });
                client.connect();
            });
            dialog.show();
            PageRunner.settle();
            View root = dialog.getWindow().getDecorView();
            EditText host = (EditText) PageRunner.findText(root, "10.0.0.9");
            assertNotNull("address from DebugPrefs", host);

            // With the camera permission already granted, the scan button starts the scanner
            // directly.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            PageRunner.findText(root, "扫一扫").performClick();
            ShadowActivity shadow = shadowOf(activity);
            // The scan button starts the capture activity for a result.
            Intent scan = shadow.getNextStartedActivityForResult().intent;
            assertEquals("com.dorrobex.loader.zxing.CaptureActivity", scan.getComponent().getClassName());
            shadow.receiveResult(scan, Activity.RESULT_OK,
                    new Intent().putExtra("result", "{\"ips\":[\"127.0.0.1\"],\"port\":\"" + sync.getPort() + "\"}"));
            until(() -> !done.isEmpty());

            assertEquals("ws://127.0.0.1:" + sync.getPort(), done.get(0));
            assertEquals("cusloader=false; appid=null", cookies.get(0));
            assertEquals("console.log('synced');",
                    new String(Files.readAllBytes(new File(DebugUtils.getFilePath("widget/index.js")).toPath()), "UTF-8"));
            // The path with ".." must not produce x.js at the top of the sync folder.
            assertEquals(false, new File(DebugUtils.getFilePath("x.js")).exists());
            // The progress text counts all three listed paths, including the missing file and the
            // ".." path.
            assertNotNull(PageRunner.findText(progress.getWindow().getDecorView(), "已完成 3/3"));
        } finally {
            // Both servers are stopped even if an assert fails.
            sync.stop();
            files.stop(0);
        }
    }
}
