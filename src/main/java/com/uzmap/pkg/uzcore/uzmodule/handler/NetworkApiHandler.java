/*
 * Serves the HTTP and socket APIs from one handle method. A call whose action is not open goes to
 * control for the socket stored under its id; any other call starts a new request or socket by
 * name. HTTP calls build a Volley request in send, share one lazily created queue, and reach the
 * script once through answer. Sockets are kept by id in the instance's map and read on the shared
 * pool or on the WebSocket library's threads, and emit passes each event on. Send and close
 * actions also run on the pool, so handle returns without waiting on the network.
 */
package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * Answers the network API names. request {url, method, headers, data} answers {statusCode,
 * headers, data}; downloadFile {url, headers} answers {statusCode, tempFilePath}, a file in the
 * app's cache; uploadFile {url, filePath, name, formData, headers} posts the file as multipart
 * form data and answers like request; a failed connection is an error {msg}. connectSocket {url,
 * headers} (a WebSocket), createTCPSocket {address, port} and createUDPSocket {port} (bound, 0 for
 * any) return the socket's id and call back {event: open, message {data} (and address, port for
 * UDP), close, error {msg}} while the socket lives; the same name with {id, action: "send", data}
 * (and address, port for UDP) sends and with {id, action: "close"} closes.
 */
public class NetworkApiHandler extends ApiHandler {
    // A method's index here is its Volley Request.Method code; an unknown one is a GET.
    private static final List<String> METHODS = Arrays.asList("GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH");
    /**
     * The Content-Type header and the part separators built by multipart both use this text, so
     * the two must stay equal.
     */
    private static final String BOUNDARY = "----ApiFormBoundary7MA4YWxk";
    /**
     * Shared by all instances. A cached pool adds a thread for each socket reader or control call
     * that is blocked at the same time.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    /**
     * Created on the first HTTP call from the application context, then shared by every instance.
     */
    private static RequestQueue queue;
    /**
     * Static, so ids are unique across instances; each instance's map still holds only the sockets
     * it opened.
     */
    private static int nextId = 1;
    /**
     * Holds WebSocketClient, Socket or DatagramSocket objects by id, and an entry leaves only on a
     * close action.
     */
    private final Map<Integer, Object> sockets = new HashMap<>();

    public NetworkApiHandler(UZModule module) {
        super(module);
    }

    @Override
    public ApiResult handle(String apiName, ApiParams params) {
        UZModuleContext call = (UZModuleContext) params;
        // Any action other than open, the default, controls the socket under id whatever the API
        // name is. An unknown id gives control a null socket, which ends in the call's error
        // callback.
        if (!"open".equals(call.optString("action", "open"))) {
            control(call, sockets.get(call.optInt("id")));
            return null;
        }
        switch (apiName) {
            case "request":
                String data = call.optString("data");
                // indexOf gives -1 for an unknown method and max turns that into 0, GET; for
                // example "patch" upper-cases to PATCH at index 7. Null data sends no body.
                send(call, Math.max(0, METHODS.indexOf(call.optString("method", "GET").toUpperCase())),
                        null, data != null ? data.getBytes(StandardCharsets.UTF_8) : null, false);
                break;
            case "downloadFile":
                // A download is a GET with no body, and answer writes its bytes to a file instead
                // of decoding them.
                send(call, Request.Method.GET, null, null, true);
                break;
            case "uploadFile":
                try {
                    // The whole file is read into memory first, and an unreadable filePath becomes
                    // the call's error with no request sent.
                    send(call, Request.Method.POST, "multipart/form-data; boundary=" + BOUNDARY, multipart(call), false);
                } catch (Exception e) {
                    call.error(json("msg", String.valueOf(e)));
                }
                break;
            case "createTCPSocket":
                // The TCP socket starts unconnected; open connects it on the pool to address and
                // port.
                return open(call, new Socket());
            case "createUDPSocket":
                try {
                    // The port is bound here, so a port in use fails at once as the call's error;
                    // port 0 lets the system choose one.
                    return open(call, new DatagramSocket(call.optInt("port")));
                } catch (IOException e) {
                    call.error(json("msg", String.valueOf(e)));
                }
                break;
            case "connectSocket":
                // The headers are read once, when the client is built, and its callbacks report
                // through emit from the library's threads.
                return open(call, new WebSocketClient(URI.create(call.optString("url")), headers(call)) {
                    @Override
                    public void onOpen(ServerHandshake handshake) {
                        emit(call, "event", "open");
                    }

                    @Override
                    public void onMessage(String message) {
                        emit(call, "event", "message", "data", message);
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        emit(call, "event", "close", "code", code);
                    }

                    @Override
                    public void onError(Exception e) {
                        emit(call, "event", "error", "msg", String.valueOf(e));
                    }
                });
        }
        // HTTP calls answer later through the callback, so they return null here.
        return null;
    }

    private static Map<String, String> headers(UZModuleContext call) {
        Map<String, String> headers = new HashMap<>();
        JSONObject given = call.optJSONObject("headers");
        // A missing headers object gives an empty map, and each value is read as text, so a number
        // is sent in its string form.
        for (Iterator<String> keys = given != null ? given.keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            headers.put(key, given.optString(key));
        }
        return headers;
    }

    /**
     * Lays out one text part for each formData entry, then the file part with its bytes, then the
     * closing boundary. The CRLF line ends are part of the multipart format.
     */
    private static byte[] multipart(UZModuleContext call) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder head = new StringBuilder();
        JSONObject form = call.optJSONObject("formData");
        for (Iterator<String> keys = form != null ? form.keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(key)
                    .append("\"\r\n\r\n").append(form.optString(key)).append("\r\n");
        }
        // filePath is a local path, and only the file's own name goes into filename.
        File file = new File(call.optString("filePath"));
        head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                .append(call.optString("name", "file")).append("\"; filename=\"").append(file.getName())
                .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        // A missing or unreadable file throws IOException here, and handle reports it as the
        // call's error.
        out.write(Files.readAllBytes(file.toPath()));
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    /** An HTTP call over the app's Volley queue; any status is an answer, no answer an error. */
    private void send(final UZModuleContext call, int method, final String contentType, final byte[] body, final boolean download) {
        if (queue == null) {
            queue = Volley.newRequestQueue(module.context().getApplicationContext());
        }
        // Volley hands HTTP error statuses over as errors that carry networkResponse, and those
        // are still answered normally. So a 404 arrives as success with statusCode 404, and only a
        // failure with no response at all, such as a timeout, becomes an error.
        Request<NetworkResponse> request = new Request<NetworkResponse>(method, call.optString("url"), error -> {
            if (error.networkResponse != null) {
                answer(call, error.networkResponse, download);
            } else {
                call.error(json("msg", String.valueOf(error)));
            }
        }) {
            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                // The raw response passes through with no cache entry, and setShouldCache(false)
                // below keeps Volley from storing it.
                return Response.success(response, null);
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                answer(call, response, download);
            }

            @Override
            public Map<String, String> getHeaders() {
                // Rebuilt from the call's headers each time Volley asks for them.
                return headers(call);
            }

            @Override
            public String getBodyContentType() {
                // Only uploadFile sets a type; request keeps Volley's default form-encoded type.
                return contentType != null ? contentType : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() {
                // Null means the request carries no body.
                return body;
            }
        };
        request.setShouldCache(false);
        queue.add(request);
    }

    private void answer(UZModuleContext call, NetworkResponse response, boolean download) {
        try {
            // Response headers are copied from Volley's map of one value per name.
            JSONObject ret = json("statusCode", response.statusCode, "headers", new JSONObject(response.headers));
            if (download) {
                // Each download gets a new file in the cache directory, and nothing here deletes
                // it.
                File file = File.createTempFile("download", null, module.context().getCacheDir());
                Files.write(file.toPath(), response.data);
                ret.put("tempFilePath", file.getPath());
            } else {
                // Decoded with the charset named in Content-Type, or UTF-8 when none is named; for
                // example, text/html; charset=ISO-8859-1 decodes as Latin-1.
                ret.put("data", new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            }
            call.success(ret);
        } catch (Exception e) {
            // A failed file write or an unknown charset turns the answer into an error, even after
            // a successful status.
            call.error(json("msg", String.valueOf(e)));
        }
    }

    /** Keeps the socket under a new id, which it answers, and starts it; its events go to the callback. */
    private ApiResult open(final UZModuleContext call, final Object socket) {
        // Ids start at 1 and only grow; closing a socket does not free its id.
        int id = nextId++;
        sockets.put(id, socket);
        // A WebSocket connects on its own library thread, so only the raw sockets need the pool.
        if (socket instanceof WebSocketClient) {
            ((WebSocketClient) socket).connect();
            return new ApiResult(id);
        }
        IO.execute(() -> {
            // One 8192-byte buffer per socket: TCP text arrives in chunks of at most that size,
            // and a longer UDP datagram is cut to it.
            byte[] buffer = new byte[8192];
            try {
                if (socket instanceof Socket) {
                    ((Socket) socket).connect(new InetSocketAddress(call.optString("address"), call.optInt("port")));
                    emit(call, "event", "open");
                    InputStream in = ((Socket) socket).getInputStream();
                    // read returns -1 when the far end closes, which ends the loop; the socket is
                    // then closed and close is emitted.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        emit(call, "event", "message", "data", new String(buffer, 0, n, StandardCharsets.UTF_8));
                    }
                    ((Socket) socket).close();
                } else {
                    emit(call, "event", "open", "port", ((DatagramSocket) socket).getLocalPort());
                    // The UDP loop ends only through an exception, which a close action causes by
                    // closing the socket while receive waits.
                    while (true) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        ((DatagramSocket) socket).receive(packet);
                        emit(call, "event", "message", "data", new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8),
                                "address", packet.getAddress().getHostAddress(), "port", packet.getPort());
                    }
                }
            } catch (IOException e) {
                // a socket the page closed ends without an error
                if (socket instanceof Socket ? !((Socket) socket).isClosed() : !((DatagramSocket) socket).isClosed()) {
                    emit(call, "event", "error", "msg", String.valueOf(e));
                }
            }
            // Reached on every exit of the reader, so close follows the error event when there was
            // one.
            emit(call, "event", "close");
        });
        return new ApiResult(id);
    }

    /** send or close on an open socket; a failure is the call's error. */
    private void control(final UZModuleContext call, final Object socket) {
        // Missing data sends an empty string.
        final String data = call.optString("data", "");
        // Any action other than close is a send; for example, action "write" sends data.
        final boolean close = "close".equals(call.optString("action"));
        if (close) {
            // The id is dropped before the close runs on the pool, so a second close with the same
            // id finds no socket and ends as an error.
            sockets.remove(call.optInt("id"));
        }
        IO.execute(() -> {
            try {
                byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
                // The socket's type decides the path: a text frame for a WebSocket, raw bytes on
                // the TCP stream, or one datagram to address and port for UDP.
                if (socket instanceof WebSocketClient) {
                    if (close) {
                        ((WebSocketClient) socket).close();
                    } else {
                        ((WebSocketClient) socket).send(data);
                    }
                } else if (socket instanceof Socket) {
                    if (close) {
                        ((Socket) socket).close();
                    } else {
                        ((Socket) socket).getOutputStream().write(bytes);
                    }
                } else if (close) {
                    ((DatagramSocket) socket).close();
                } else {
                    ((DatagramSocket) socket).send(new DatagramPacket(bytes, bytes.length,
                            InetAddress.getByName(call.optString("address")), call.optInt("port")));
                }
                // Success is reported only after the write or close returns without throwing.
                call.success(new JSONObject());
            } catch (Exception e) {
                call.error(json("msg", String.valueOf(e)));
            }
        });
    }

    /** One of a socket's events; the callback stays for the next. */
    private static void emit(UZModuleContext call, Object... pairs) {
        // Called from pool or library threads, not from the thread that ran handle.
        call.success(json(pairs), false);
    }

    /**
     * Control calls arrive under one of these names with an action other than open.
     */
    @Override
    public boolean supports(String apiName) {
        switch (apiName) {
            case "request":
            case "downloadFile":
            case "uploadFile":
            case "createTCPSocket":
            case "createUDPSocket":
            case "connectSocket":
                return true;
        }
        return false;
    }
}
