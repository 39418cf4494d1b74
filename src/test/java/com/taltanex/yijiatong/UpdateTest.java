/*
 * Tests the app's update flow against a local HTTP server and the launch image countdown.
 * startAppAskingServerFor starts a server that logs each request into queries and answers with the
 * given JSON. It resets the static update state, stores the update address and launches a page,
 * then returns once the first alert dialog appears. The two server tests act on that dialog: one
 * accepts an offered version and inspects the install intent, the other confirms a closed version.
 * The third parses the offer directly without a server, and stopServer frees the port after each
 * test.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.dialog.SkipCountdownView;
import com.uzmap.pkg.uzkit.update.ConfigParser;
import com.uzmap.pkg.uzkit.update.ModuleManager;
import com.uzmap.pkg.uzkit.update.WidgetStore;
import com.uzmap.pkg.uzkit.update.event.EventBus;
import com.uzmap.pkg.uzkit.update.event.UpdateResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** U10: the launcher asks the update server; an offered APK is downloaded and installed, a closed version ends the app; launch image countdown. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The %s is filled with the server's base address, so the source becomes base + "app.apk" and
     * points back at the same server.
     */
    private static final String OFFER = "{\"status\":1,\"result\":{\"update\":true,\"version\":\"2.0\",\"updateTip\":\"fixes\","
            + "\"source\":\"%sapp.apk\",\"time\":\"2026-12-01\",\"launcher\":{\"enabled\":true,\"img\":\"launch.png\",\"interval\":3}}}";
    /**
     * Request URIs in arrival order, appended on the server's handler thread; index 0 is always
     * the update check.
     */
    private final List<String> queries = new ArrayList<>();
    private HttpServer server;

    /**
     * Runs after every test, including the one that never starts a server, hence the null check;
     * stop(0) does not wait for open exchanges.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Serves the answer (%s: the server's address) and an APK, sets the app's update address and
     * starts the launcher. Robolectric runs every test's Application in one process, so the update
     * manager and the listeners that earlier tests' launchers left are dropped first.
     */
    private Activity startAppAskingServerFor(String answer) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back to build the base
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", ex -> {
            queries.add(ex.getRequestURI().toString());
            byte[] body = (ex.getRequestURI().getPath().equals("/app.apk") ? "APK" : String.format(answer, base)).getBytes("UTF-8");
            // The body length is known, so it is sent with a fixed content length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        ReflectionHelpers.setStaticField(ModuleManager.class, "instance", null);
        ReflectionHelpers.<List<?>>getStaticField(EventBus.class, "listeners").clear();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(WidgetStore.UPDATE_URL, base + "update").commit();
        Activity activity = PageRunner.launchScript("nativeBridge.create('body', 'body', {});").get();
        // The update check runs off the main thread; a dialog showing means the server answered
        // and the launcher acted on it.
        DebugSyncTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    @Test
    public void anOfferedVersionIsDownloadedAndInstalled() throws Exception {
        startAppAskingServerFor(OFFER);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) prompt.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("2.0") && text.contains("fixes") && text.contains("2026-12-01"));
        // The first request is the update check, which carries wid and the installed version 1.0
        // in its query string.
        assertTrue(queries.get(0), queries.get(0).startsWith("/update?wid=") && queries.get(0).contains("version=1.0"));
        // Accepting starts the download from the source address; the install intent is only
        // started once it finishes, so the test polls for it.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        DebugSyncTest.until(() -> app.peekNextStartedActivity() != null);

        Intent install = app.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // handed on as a content address that the installer may read, not as a file address
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content address resolves to the downloaded file's metadata; a size of 3 matches the
        // "APK" body, so the whole body arrived.
        try (Cursor file = RuntimeEnvironment.getApplication().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("app.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals("APK".length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aClosedVersionEndsTheApp() throws Exception {
        // A closed answer carries no version fields; closeTip alone becomes the dialog text.
        Activity activity = startAppAskingServerFor("{\"status\":1,\"result\":{\"closed\":true,\"closeTip\":\"retired\"}}");

        AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("retired", ((TextView) close.findViewById(android.R.id.message)).getText().toString());
        // Showing the notice alone does not end the app; only the button does.
        assertFalse(activity.isFinishing());
        close.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button run before finishing is checked.
        PageRunner.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLaunchImageFitsTheScreenAndItsSkipCountsDown() {
        // Formatting with "/" gives the source "/app.apk"; parsing needs no server.
        UpdateResponse answer = ConfigParser.parseUpdateResponse(String.format(OFFER, "/"));
        // At xhigh density the image name gets 720x1280 inserted before its extension.
        assertEquals("launch.720x1280.png", answer.launcher.getImageForDensity(DisplayMetrics.DENSITY_XHIGH));
        // The offer's interval of 3 becomes the countdown's start.
        SkipCountdownView skip = new SkipCountdownView(RuntimeEnvironment.getApplication(), answer.launcher.interval);
        skip.refreshText();
        assertEquals("3 跳过", skip.getText().toString());
        while (skip.isCountingDown()) skip.decrement();
        assertEquals("0 跳过", skip.getText().toString());
        assertFalse(skip.isCountingDown());
    }
}
