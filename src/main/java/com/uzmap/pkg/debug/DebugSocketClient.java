/*
 * WebSocket client for a debug connection. It logs each lifecycle event through DebugUtils and
 * forwards it to an optional SocketListener. The constructor installs a CookieDraft, whose
 * handshake hook adds a Cookie header to the upgrade request. The listener is read on every
 * callback and checked for null, so events that arrive before setListener are only logged. Because
 * the constructor uses the no-argument draft, the header it sends reads "cusloader=false;
 * appid=null".
 */
package com.uzmap.pkg.debug;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.FramedataImpl1;
import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public class DebugSocketClient extends WebSocketClient {

    public DebugSocketClient(URI serverUri) {
        super(serverUri, new CookieDraft());
    }

    /**
     * 收到 ping 帧时回复 pong 帧
     */
    @Override
    public void onWebsocketPing(WebSocket conn, Framedata request) {
        // Delegates to the base class, which is where the library handles the reply to the ping.
        super.onWebsocketPing(conn, request);
    }

    private void dispatchMessage(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakeData) {
        DebugUtils.logDebug(" @@@@@@@@@@@@@ DebugSocketClient ------ onOpen");
        if (listener != null) {
            listener.onOpen();
        }
    }

    @Override
    public void onMessage(String message) {
        DebugUtils.logDebug(" @@@@@@@@@@@@@ DebugSocketClient ------ onMessage: " + message);
        dispatchMessage(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        DebugUtils.logDebug(" @@@@@@@@@@@@@ DebugSocketClient onClose");
        if (listener != null) {
            listener.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        DebugUtils.logDebug(" @@@@@@@@@@@@@ DebugSocketClient ------ onError\n" + ex);
        if (listener != null) {
            listener.onError(ex);
        }
    }

    /**
     * Can stay null. Every callback checks it before forwarding, so a missing listener only drops
     * events and never throws.
     */
    private SocketListener listener;

    public void setListener(SocketListener socketListener) {
        listener = socketListener;
    }

    public interface SocketListener {
        public void onOpen();

        public void onClose(int code, String reason, boolean remote);

        public void onMessage(String message);

        public void onError(Exception e);
    }

    /**
     * Draft that adds a Cookie built from customLoader and appId to the client handshake.
     */
    static class CookieDraft extends Draft_6455 {
        private String appId;
        private boolean customLoader;

        /**
         * Example: with customLoader true and appId "x", the result is "cusloader=true; appid=x".
         */
        private String buildCookie() {
            StringBuffer cookieBuf = new StringBuffer();
            cookieBuf.append("cusloader").append("=").append(customLoader).append("; ");
            cookieBuf.append("appid").append("=").append(appId);
            return cookieBuf.toString();
        }

        public CookieDraft() {
            super();
        }

        public CookieDraft(boolean customLoader, String appId) {
            super();
            this.appId = appId;
            this.customLoader = customLoader;
        }

        public CookieDraft createDraft() {
            return new CookieDraft(customLoader, appId);
        }

        @Override
        public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder request) {
            // The base draft fills in the standard upgrade headers first. The Cookie is then put
            // on top of that request, and the same builder is returned.
            super.postProcessHandshakeRequestAsClient(request);
            request.put("Cookie", buildCookie());
            return request;
        }

        /**
         * Routed through createDraft so that copies made by the library keep the same cookie
         * fields, and the header is still sent whichever instance does the handshake.
         */
        @Override
        public Draft copyInstance() {
            return this.createDraft();
        }

    }

    @Override
    public String toString() {
        // Shows the server URI when one is set, which makes the client readable in logs; otherwise
        // it falls back to Object's form.
        if (getURI() != null)
            return getURI().toString();
        return super.toString();
    }


}
