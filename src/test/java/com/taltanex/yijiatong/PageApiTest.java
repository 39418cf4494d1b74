/*
 * Checks the page API's storage, navigation and network calls from inside real page scripts. Each
 * test launches MainActivity through PageRunner on a script, lets the main looper run, then reads
 * the lines the page wrote to its console and compares them with the expected list. The storage
 * test launches twice in a row, so values must outlive the first Activity. The navigation test
 * writes several linked page files into one temporary folder. The network test starts HTTP,
 * WebSocket, TCP and UDP servers on loopback and polls the console until all twelve expected lines
 * have come in.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** U13: a page's storage, navigation and network calls through the page API. */
@RunWith(RobolectricTestRunner.class)
public class PageApiTest {

    /** The page's console lines without their source prefix. */
    private static List<String> console() {
        // The log holds every console line of the test so far, so lines from earlier launches in
        // the same test stay in the list.
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            // Strips the source prefix up to the last colon, digits and space, so "…/page.js:3 get
            // Ann" becomes "get Ann"; because .* is greedy, a message that itself holds ":12 "
            // loses everything up to that point as well.
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        return lines;
    }

    @Test
    public void storageKeepsValuesAcrossARestartOfThePage() {
        // The reads run inside setStorage's callback, so they see the stored value; the Activity
        // is then taken through pause, stop and destroy before the next launch.
        PageRunner.launchScript("api.setStorage({key: 'name', data: 'Ann'}, function (ret) {\n"
                + "  api.getStorage({key: 'name'}, function (ret) { console.log('get ' + ret.data); });\n"
                + "  api.getStorage({key: 'none'}, function (ret, err) { console.log('missing ' + err.msg); });\n"
                + "  console.log('info ' + JSON.stringify(api.getStorageInfoSync()));\n"
                + "});\n").pause().stop().destroy();
        // A new Activity on a new script reads the key synchronously; "after Ann" can only appear
        // if storage outlived the first page.
        PageRunner.launchScript("console.log('after ' + api.getStorageSync({key: 'name'}));\n"
                + "api.removeStorageSync({key: 'name'});\n"
                + "console.log('removed [' + api.getStorageSync({key: 'name'}) + ']');\n");
        // The five lines span both launches, in order; "removed []" needs the deleted key to read
        // back as something that prints as nothing.
        assertEquals(Arrays.asList("get Ann", "missing no data under none",
                "info {\"keys\":[\"name\"],\"currentSize\":1}", "after Ann", "removed []"), console());
    }

    /**
     * Writes the text as UTF-8 into a file of that name in dir, replacing any earlier content.
     */
    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void navigationMovesThePageWindows() throws Exception {
        // Every page file sits in one folder, so the relative urls such as 'b.js' resolve against
        // the page that names them.
        File dir = Files.createTempDirectory("pages").toFile();
        // a counts its onShow calls: the first is its own start, and the second comes when c
        // navigates back to it, which then switches to the tab.
        write(dir, "a.js", "var shown = 0;\n"
                + "function onShow() { if (++shown == 2) api.switchTab({name: 'tab', url: 'tab.js'}); }\n"
                + "api.navigateTo({url: 'b.js'});\n");
        write(dir, "b.js", "console.log('b'); api.redirectTo({url: 'c.js'});");
        write(dir, "c.js", "console.log('c'); api.navigateBack({});");
        // The tab's first show opens d; its second show, after d switches back to it, relaunches
        // on e.
        write(dir, "tab.js", "console.log('tab'); var shown = 0;\n"
                + "function onShow() {\n"
                + "  console.log('tab shown');\n"
                + "  if (++shown == 1) api.navigateTo({url: 'd.js'}); else api.reLaunch({url: 'e.js'});\n"
                + "}\n");
        write(dir, "d.js", "console.log('d'); api.switchTab({name: 'tab'});");
        // e is the only window after reLaunch, so navigateBack fails and reports through err.msg.
        write(dir, "e.js", "api.navigateBack({}, function (ret, err) { console.log('e ' + err.msg); });");
        ActivityController<MainActivity> app = PageRunner.launch(new File(dir, "a.js").getPath());
        ViewGroup content = app.get().findViewById(android.R.id.content);
        // Runs the work the pages posted, so the whole chain of navigations finishes before the
        // console is read.
        PageRunner.settle();
        // a -> b, redirected to c, back to a, which switches to the tab; the tab opens d, which
        // switches back to the kept tab, which relaunches on e, which has nothing to go back to.
        assertEquals(Arrays.asList("b", "c", "tab", "tab shown", "d", "tab shown", "e nothing to go back to"), console());
        // After reLaunch only e's window stays in the content view.
        assertEquals(1, content.getChildCount());
        // the window on top goes with the Activity
        app.pause().stop().destroy();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void networkCallsReachLoopbackServers() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        StringBuilder uploaded = new StringBuilder();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // Echoes "METHOD X-name-header body" with status 201 and a Reply header. A GET without the
        // header replies "GET null ", which is the file content the upload check looks for later.
        // Only bodies sent to /upload are recorded.
        http.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            uploaded.append(exchange.getRequestURI().getPath().equals("/upload") ? body : "");
            // The lookup by "X-name" finds the page's "X-Name", because the server's header map
            // ignores case; a POST with data 'hi' and header Ann replies "POST Ann hi".
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-name") + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Reply", "yes");
            exchange.sendResponseHeaders(201, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        http.start();
        // The latch holds the test until onStart has run, so the WebSocket server is listening
        // before its port is handed to the page.
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer ws = new WebSocketServer(new InetSocketAddress(loopback, 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            // Replies to every text message with "echo " plus the message, which gives
            // "connectSocket message echo hi".
            public void onMessage(WebSocket conn, String message) { conn.send("echo " + message); }
            public void onError(WebSocket conn, Exception e) { }
            public void onStart() { started.countDown(); }
        };
        ws.start();
        started.await();
        ServerSocket tcp = new ServerSocket(0, 1, loopback);
        DatagramSocket udp = new DatagramSocket(0, loopback);
        // One thread serves both raw sockets in turn: it takes one TCP connection and answers its
        // two bytes with "echo hi", then takes one two-byte datagram. A datagram that arrives
        // during the TCP exchange waits in the socket buffer.
        new Thread(() -> {
            try (Socket socket = tcp.accept()) {
                byte[] in = new byte[2];
                socket.getInputStream().read(in);
                socket.getOutputStream().write(("echo " + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                DatagramPacket packet = new DatagramPacket(new byte[2], 2);
                udp.receive(packet);
                // The received packet still holds the sender's address and port, so after swapping
                // its payload it goes back to the page's UDP socket.
                packet.setData(("echo " + new String(packet.getData(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                udp.send(packet);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        // Binds and at once closes a listener, which leaves a port with nothing listening, so a
        // request there is refused and err.msg is set.
        int refused;
        try (ServerSocket closed = new ServerSocket(0, 1, loopback)) {
            refused = closed.getLocalPort();
        }
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // socket() opens the named socket and keeps the id the call returns. On 'open' it sends
        // 'hi' through that id, and on 'message' it closes it, so each kind logs open, message and
        // close. The UDP send object carries the server's address, because the socket itself is
        // opened on port 0.
        PageRunner.launchScript("api.request({url: '" + base + "/echo', method: 'post', headers: {'X-Name': 'Ann'}, data: 'hi'},"
                + " function (ret) { console.log('request ' + ret.statusCode + ' ' + ret.data + ' ' + ret.headers.Reply); });\n"
                + "api.downloadFile({url: '" + base + "/file'}, function (ret) {\n"
                + "  api.uploadFile({url: '" + base + "/upload', filePath: ret.tempFilePath, name: 'doc', formData: {who: 'Ann'}},"
                + " function (ret) { console.log('upload ' + ret.statusCode); });\n"
                + "});\n"
                + "api.request({url: 'http://127.0.0.1:" + refused + "/'}, function (ret, err) { console.log('refused ' + !!err.msg); });\n"
                + "function socket(name, open, send) {\n"
                + "  var id = api[name](open, function (ret) {\n"
                + "    console.log(name + ' ' + ret.event + (ret.data ? ' ' + ret.data : ''));\n"
                + "    send.id = id; send.action = 'send'; send.data = 'hi';\n"
                + "    if (ret.event == 'open') api[name](send);\n"
                + "    if (ret.event == 'message') api[name]({id: id, action: 'close'});\n"
                + "  });\n"
                + "}\n"
                + "socket('connectSocket', {url: 'ws://127.0.0.1:" + ws.getPort() + "'}, {});\n"
                + "socket('createTCPSocket', {address: '127.0.0.1', port: " + tcp.getLocalPort() + "}, {});\n"
                + "socket('createUDPSocket', {port: 0}, {address: '127.0.0.1', port: " + udp.getLocalPort() + "});\n");
        List<String> lines = console();
        // Network callbacks come from other threads, so the loop settles the looper every 20 ms
        // until twelve lines are in or 10 seconds have passed.
        for (long end = System.currentTimeMillis() + 10000; lines.size() < 12 && System.currentTimeMillis() < end; lines = console()) {
            Thread.sleep(20);
            PageRunner.settle();
        }
        http.stop(0);
        ws.stop();
        // The sockets and requests finish in no fixed order, so the lines are sorted before they
        // are compared.
        Collections.sort(lines);
        assertEquals(Arrays.asList("connectSocket close", "connectSocket message echo hi", "connectSocket open",
                "createTCPSocket close", "createTCPSocket message echo hi", "createTCPSocket open",
                "createUDPSocket close", "createUDPSocket message echo hi", "createUDPSocket open",
                "refused true", "request 201 POST Ann hi yes", "upload 201"), lines);
        // the downloaded file (the reply to a GET) went up with the form field
        assertTrue(uploaded.toString().contains("name=\"who\"\r\n\r\nAnn\r\n")
                && uploaded.toString().contains("name=\"doc\"; filename=\"download") && uploaded.toString().contains("GET null "));
    }
}
