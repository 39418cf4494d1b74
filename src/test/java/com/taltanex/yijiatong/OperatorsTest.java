/*
 * Exercises the page's operator objects ($pageevent, $pageload, $pagestate, $encrypt, $sensor,
 * $socket, $network and $zip) from page scripts and compares what the scripts log. The shared HEAD
 * sets a bridge alias and a callEvent that logs id, event and payload. Some tests patch that
 * handler by replacing its first brace, so their own code runs first inside it. Tests that touch
 * the network start a local WebSocket or HTTP server on a free port and stop it in finally. Their
 * answers arrive on other threads, so these tests poll the console through console(int).
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** C18: the page, crypto, sensor, socket, network and zip operators, used from a page script. */
@RunWith(RobolectricTestRunner.class)
public class OperatorsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every event the handler logs reads 'id event json', the format all the expected strings
     * follow.
     */
    private static final String HEAD = "var ui = nativeBridge;\n"
            + "function callEvent(id, event, e) { console.log(id + ' ' + event + ' ' + JSON.stringify(e)); }\n";

    private static List<String> console() {
        // Each entry loses its source-and-line prefix, leaving only the logged text.
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        return lines;
    }

    /** The console once it holds this many lines (or after 10 s), waiting for other threads. */
    private static String console(int lines) throws InterruptedException {
        // 500 rounds of 20 ms make the 10 s limit, and each round's settle runs page work queued
        // from background threads. If the count is never reached, whatever was logged is returned,
        // so the assertion shows the lines that did arrive.
        for (int i = 0; i < 500 && console().size() < lines; i++) {
            Thread.sleep(20);
            PageRunner.settle();
        }
        return console().toString();
    }

    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Names may include folders, which are created under the temporary root first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void pageEventsReportResumeAndPause() {
        ActivityController<MainActivity> controller = PageRunner.launchScript(HEAD
                + "ui.create('pe', '$pageevent', {});\n"
                + "['resume', 'pause'].forEach(function (e) { ui.setAttribute('pe', e, true); });\n");
        // Pause and then resume add a pause and a second resume to the resume from launch; the
        // payloads carry requestCode 1 for resume and 2 for pause.
        controller.pause();
        PageRunner.settle();
        controller.resume();
        PageRunner.settle();
        assertEquals("[pe resume {\"requestCode\":1}, pe pause {\"requestCode\":2}, pe resume {\"requestCode\":1}]",
                console().toString());
    }

    @Test
    public void pageLoadResolvesAndReadsFiles() throws Exception {
        write("data/note.txt", "hello");
        File page = write("page.js", HEAD
                + "ui.create('pl', '$pageload', {});\n"
                + "console.log(ui.getProperty('pl', 'url'));\n"
                + "console.log(ui.invoke('pl', 'resolve', {path: 'data/note.txt'}));\n"
                + "console.log(ui.invoke('pl', 'load', {path: 'data/note.txt'}) + ' ' + ui.invoke('pl', 'load', {path: 'none.txt'}));\n");
        PageRunner.launch(page.getPath());
        String dir = folder.getRoot().toURI().toString().replace("file:/", "file:///");
        // A missing file loads as null, which joins with 'hello' in one line.
        assertEquals("[" + dir + "page.js, " + dir + "data/note.txt, hello null]", console().toString());
    }

    @Test
    public void pageStateTellsReadinessAndDispatchesVisibility() {
        PageRunner.launchScript(HEAD
                + "function onShow() { console.log('shown'); }\n"
                + "function onHide() { console.log('hidden'); }\n"
                + "function state() { return ['ready', 'destroyed', 'fullscreen', 'debug'].map(function (p) { return ui.getProperty('ps', p); }).join(' '); }\n"
                + "ui.create('ps', '$pagestate', {});\n"
                + "console.log(state());\n"
                + "ui.create('t', '$scheduler', {});\n"
                + "ui.invoke('t', 'setTimeout', {delay: 10, callback: function () { console.log(state()); ui.invoke('ps', 'setVisible', {visible: false}); }});\n");
        // settle runs the 10 ms timer: 'shown' follows the script's first log, and 'hidden' comes
        // only after setVisible false inside the timer.
        PageRunner.settle();
        assertEquals("[true false true false, shown, true false true false, hidden]", console().toString());
    }

    @Test
    public void encryptDigestsAndRoundTrips() {
        PageRunner.launchScript(HEAD
                + "ui.create('c', '$encrypt', {});\n"
                + "function call(method, args) { return ui.invoke('c', method, args); }\n"
                + "console.log(call('digest', {text: 'abc'}) + ' ' + call('digest', {text: 'abc', algorithm: 'SHA-256'}));\n"
                + "var key = '0123456789abcdef', iv = 'fedcba9876543210';\n"
                + "var cbc = call('encrypt', {text: 'secret', key: key, iv: iv}), ecb = call('encrypt', {text: 'secret', key: key});\n"
                + "console.log(ecb + ' ' + (cbc != ecb) + ' ' + call('decrypt', {text: cbc, key: key, iv: iv}) + ' ' + call('decrypt', {text: ecb, key: key}));\n"
                + "console.log(call('encrypt', {text: 'x', key: 'short'}) + ' ' + call('digest', {text: 'x', algorithm: 'NONE'}) + ' ' + call('decrypt', {text: cbc, key: key}));\n");
        assertEquals("[900150983cd24fb0d6963f7d28e17f72 ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad,"
                + " iNo+4RE7nEnpk338CYGhcw== true secret secret, null null null]", console().toString());
    }

    @Test
    public void sensorReadingsReachThePageUntilStopped() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        // The patched handler stops the sensor before logging, so only the first of the two events
        // sent below is heard.
        PageRunner.launchScript(HEAD.replace("{", "{ if (event == 'change') ui.invoke(id, 'stop', {type: 0});")
                + "ui.create('s', '$sensor', {});\n"
                + "ui.setAttribute('s', 'change', true);\n"
                + "console.log(ui.invoke('s', 'start', {type: 0}) + ' ' + ui.invoke('s', 'start', {type: 3}));\n");
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {1f, -2f, 9.5f}).build();
        shadow.sendSensorEventToListeners(event);
        PageRunner.settle();
        shadow.sendSensorEventToListeners(event);
        PageRunner.settle();
        // The logged x, y and z are the sent values negated: 1, -2 and 9.5 become -1, 2 and -9.5.
        assertEquals("[true false, s change {\"proximity\":false,\"x\":-1,\"y\":2,\"z\":-9.5,\"type\":0,\"status\":true}]",
                console().toString());
    }

    @Test
    public void aSocketTalksToALoopbackServer() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which getPort reads back for the page's URL.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { conn.send("echo " + message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        server.start();
        try {
            // Waiting for onStart makes sure the server listens before the page connects.
            started.await(5, TimeUnit.SECONDS);
            // The patched handler sends 'hi' on open and closes on the first message, so exactly
            // three events are logged.
            PageRunner.launchScript(HEAD.replace("{", "{ if (event == 'open') ui.invoke(id, 'send', {data: 'hi'});"
                    + " if (event == 'message') ui.invoke(id, 'close', {});")
                    + "ui.create('ws', '$socket', {url: 'ws://127.0.0.1:" + server.getPort() + "'});\n"
                    + "['open', 'message', 'close', 'error'].forEach(function (e) { ui.setAttribute('ws', e, true); });\n"
                    + "ui.invoke('ws', 'connect', {});\n");
            // A close started by the page reports code 1000 with an empty reason.
            assertEquals("[ws open {}, ws message {\"data\":\"echo hi\"}, ws close {\"reason\":\"\",\"code\":1000}]", console(3));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRequestGetsTheLoopbackServersAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The answer echoes the method, the X-Name header, the Accept values and the body, so
            // one line shows everything the request carried.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Name") + " "
                    + exchange.getRequestHeaders().get("Accept") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            PageRunner.launchScript(HEAD
                    + "ui.create('net', '$network', {});\n"
                    + "function log(body, error) { console.log(body + ' ' + JSON.stringify(error)); }\n"
                    + "ui.invoke('net', 'request', {url: '" + url + "/echo', method: 'post', data: 'ping', headers: {'X-Name': 'page', 'ACCEPT': 'text/plain'}, callback: log});\n"
                    + "ui.invoke('net', 'request', {url: '" + url + "/none', callback: log});\n");
            // Both requests answer off the page thread, so this waits for two log lines.
            console(2);
            List<String> lines = console();
            // The two callbacks may arrive in either order, so the lines are sorted before
            // comparing; the unknown path gives a null body and a 404 status.
            java.util.Collections.sort(lines);
            // a header named in other letters than a default one replaces it
            assertEquals("[POST page [text/plain] ping null, null {\"msg\":\"null\",\"statusCode\":404}]", lines.toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void zipPacksAndUnpacksAFolder() throws Exception {
        write("docs/a/note.txt", "hello");
        String root = folder.getRoot().getPath();
        // an archive whose names are not UTF-8
        try (ZipOutputStream gbk = new ZipOutputStream(new FileOutputStream(new File(root, "gbk.zip")), Charset.forName("GBK"))) {
            gbk.putNextEntry(new ZipEntry("文件.txt"));
            gbk.closeEntry();
        }
        // Each callback starts the next job, so zip, unzip and the GBK unzip run in that order,
        // and the middle one takes its path as a file URI.
        PageRunner.launchScript(HEAD
                + "ui.create('z', '$zip', {});\n"
                + "ui.invoke('z', 'zip', {path: '" + root + "/docs', dest: '" + root + "/docs.zip', callback: function (r) {\n"
                + "  console.log('zip ' + JSON.stringify(r));\n"
                + "  ui.invoke('z', 'unzip', {path: 'file://" + root + "/docs.zip', dest: '" + root + "/out', callback: function (r) {\n"
                + "    console.log('unzip ' + JSON.stringify(r));\n"
                + "    ui.invoke('z', 'unzip', {path: '" + root + "/gbk.zip', dest: '" + root + "/gbk', callback: function (r) {\n"
                + "      console.log('gbk ' + r.status);\n"
                + "    }});\n"
                + "  }});\n"
                + "}});\n");
        assertEquals("[zip {\"status\":true}, unzip {\"status\":true}, gbk false]", console(3));
        // The unzipped tree keeps the zipped folder's name, so the note lands in out/docs/a.
        assertEquals("hello", new String(Files.readAllBytes(new File(root, "out/docs/a/note.txt").toPath()), StandardCharsets.UTF_8));
    }
}
