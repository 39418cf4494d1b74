package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.dialog.SkipCountdownView;
import com.uzmap.pkg.uzcore.dialog.UpdateDialogController;
import com.uzmap.pkg.uzkit.update.ModuleManager;
import com.uzmap.pkg.uzkit.update.WidgetStore;
import com.uzmap.pkg.uzkit.update.event.EventBus;
import com.uzmap.pkg.uzkit.update.event.PageEvent;
import com.uzmap.pkg.uzkit.update.event.UpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** U10: the update server's answer offers a new version; its APK is downloaded and installed; launch image countdown. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void anOfferedVersionIsDownloadedAndInstalled() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", ex -> {
            queries.add(ex.getRequestURI().toString());
            byte[] body = (ex.getRequestURI().getPath().equals("/app.apk") ? "APK"
                    : "{\"status\":1,\"result\":{\"update\":true,\"version\":\"2.0\",\"updateTip\":\"fixes\","
                    + "\"source\":\"" + base + "app.apk\",\"time\":\"2026-12-01\","
                    + "\"launcher\":{\"enabled\":true,\"img\":\"launch.png\",\"interval\":3}}}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Activity activity = PageRunner.launchScript("nativeBridge.create('body', 'body', {});").get();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString(WidgetStore.UPDATE_URL, base + "update").commit();
            UpdateDialogController controller = new UpdateDialogController(new UpdateDialogController.UpdateHost() {
                public Activity getActivity() { return activity; }
                public boolean requestFinishApp(boolean force) { return false; }
                public boolean requestRebootApp() { return false; }
            });
            List<UpdateResponse> answers = new ArrayList<>();
            EventBus.register(new EventBus.Listener() {
                public void onTaskUpdate(UpdateResponse response) { answers.add(response); controller.onTaskUpdate(response); }
                public void onStateChanged(int id, int state, int error, double percentage) { }
                public void onPageEvent(PageEvent event) { }
            });
            ModuleManager.getInstance(activity, null).onStart();
            DebugSyncTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            String text = ((TextView) prompt.findViewById(android.R.id.message)).getText().toString();
            assertTrue(text, text.contains("2.0") && text.contains("fixes") && text.contains("2026-12-01"));
            assertTrue(queries.get(0), queries.get(0).startsWith("/update?wid=") && queries.get(0).contains("version="));
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            DebugSyncTest.until(() -> app.peekNextStartedActivity() != null);

            Intent install = app.getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));

            assertEquals("launch.720x1280.png", answers.get(0).launcher.getImageForDensity(DisplayMetrics.DENSITY_XHIGH));
            SkipCountdownView skip = new SkipCountdownView(activity, answers.get(0).launcher.interval);
            skip.refreshText();
            assertEquals("3 跳过", skip.getText().toString());
            while (skip.isCountingDown()) skip.decrement();
            assertEquals("0 跳过", skip.getText().toString());
            assertFalse(skip.isCountingDown());
        } finally {
            server.stop(0);
        }
    }
}
