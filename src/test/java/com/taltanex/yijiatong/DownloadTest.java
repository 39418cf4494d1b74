/*
 * Tests file downloads against a loopback HTTP server that answers every path with the same small
 * PDF body and Content-Type, except paths containing "missing", which get a 404 with no body.
 * Before each test, start brings up the server and a page activity, and stop shuts the server down
 * afterwards. The download helper drives a DownloadDialog and waits for its callback. The call
 * helper gives ResourceFetcher a module context whose web view records each reply script, so the
 * tests can read the status it reports.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.download.DownloadDialog;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.util.ResourceFetcher;
import com.uzmap.pkg.uzkit.UZUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** U9: the download dialog saves and opens a file; ResourceFetcher saves downloads and copies. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; base reads the chosen port back once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = !ex.getRequestURI().getPath().contains("missing");
            byte[] body = "%PDF-1.4 report".getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/pdf");
            // A length of -1 tells HttpServer there is no body, so a 404 only sends headers; a 200
            // declares the exact body length before writing it.
            ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The activity is the context for both the dialog and the fake web view, so it must exist
        // before any test runs.
        activity = PageRunner.launchScript("nativeBridge.create('body', 'body', {});").get();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, so each test's port is released before the next
        // test starts.
        server.stop(0);
    }

    /**
     * Blocks until the dialog's callback has added something to done, on success or failure, then
     * checks the dialog has dismissed itself; callers read done and the side effects afterwards.
     */
    private void download(String url, List<Object> done) throws Exception {
        DownloadDialog dialog = new DownloadDialog(activity, null);
        dialog.setDownloadUrl(url);
        dialog.setCallback(done::add);
        dialog.show();
        DebugSyncTest.until(() -> !done.isEmpty());
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void theDialogDownloadsAFileAndOpensIt() throws Exception {
        List<Object> done = new ArrayList<>();
        download(base + "report.pdf", done);
        // The file is expected to keep the URL's last path segment as its name inside the external
        // download directory.
        File saved = new File(UZUtility.getExternaDownloadDir(), "report.pdf");
        assertEquals("%PDF-1.4 report", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // After saving, the dialog is expected to start a VIEW activity typed from the server's
        // Content-Type and pointing at the saved file.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(saved.getPath(), open.getData().getPath());
    }

    /** A module context (one a call) whose page keeps the scripts sent back to it. */
    private UZModuleContext call(List<String> scripts) {
        // Every context carries cbId 1; evaluateScript only appends to scripts, so replies are
        // collected in arrival order.
        return new UZModuleContext("{\"cbId\":1}", new UZWebView() {
            public String getCurrentUrl() { return ""; }
            public Context getContext() { return activity; }
            public void evaluateScript(String script, ValueCallback<String> callback) { scripts.add(script); }
        });
    }

    @Test
    public void resourcesAreDownloadedOrCopiedAndFailuresReported() throws Exception {
        File dir = Files.createTempDirectory("saved").toFile();
        List<String> scripts = new ArrayList<>();
        // The URL ends in .bin, yet the check below expects pic.pdf, so the saved name's extension
        // follows the application/pdf Content-Type.
        new ResourceFetcher(base + "pic.bin", dir.getPath(), call(scripts)).start();
        DebugSyncTest.until(() -> !scripts.isEmpty());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"status\":true"));
        assertTrue(new File(dir, "pic.pdf").isFile());
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, because earlier tests in the same run may have
        // left broadcasts of their own.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(scans.size() - 1).getAction());

        // A local path as the source makes the fetcher copy rather than download, here into a copy
        // subfolder of the first target.
        new ResourceFetcher(new File(dir, "pic.pdf").getPath(), dir.getPath() + "/copy", call(scripts)).start();
        DebugSyncTest.until(() -> scripts.size() > 1);
        assertTrue(scripts.get(1).contains("\"status\":true"));
        assertTrue(new File(dir, "copy/pic.pdf").isFile());

        new ResourceFetcher(base + "missing.png", dir.getPath(), call(scripts)).start();
        // Both fetches run at once, so which reply is at index 2 or 3 is not fixed; the check
        // below accepts either order because both must be false.
        new ResourceFetcher("/no/such/file.png", dir.getPath(), call(scripts)).start();
        DebugSyncTest.until(() -> scripts.size() > 3);
        assertTrue(String.join("\n", scripts.subList(2, 4)),
                scripts.get(2).contains("\"status\":false") && scripts.get(3).contains("\"status\":false"));
        // All scripts are joined, since the "file not found" message may sit in either failure
        // reply.
        assertTrue(String.join("\n", scripts), String.join("\n", scripts).contains("file not found"));

        List<Object> done = new ArrayList<>();
        // A 404 still ends the dialog through its callback, and the failure is shown to the user
        // as a toast.
        download(base + "missing.pdf", done);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
