package com.uzmap.pkg.debug;

import com.evdavex.base.socket.client.SocketClient;
import com.evdavex.base.socket.client.SocketConnection;
import com.evdavex.base.socket.draft.DefaultDraft;
import com.evdavex.base.socket.draft.ProtocolDraft;
import com.evdavex.base.socket.frame.Frame;
import com.evdavex.base.socket.frame.MutableFrame;
import com.evdavex.base.socket.handshake.ClientHandshakeRequest;
import com.evdavex.base.socket.handshake.ServerHandshakeData;

import java.net.URI;

public class DebugSocketClient extends SocketClient {

    public DebugSocketClient(URI serverUri) {
        // The draft is created with no appId and customLoader false, so the cookie reads
        // "cusloader=false; appid=null".
        super(serverUri, new CookieDraft());
    }

    /**
     * 将收到的帧标记为结束帧后发回
     */
    @Override
    public void onPing(SocketConnection conn, Frame request) {
        ((MutableFrame) request).setFinal(true);
        sendFrame(request);
    }

    private void dispatchMessage(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onOpen(ServerHandshakeData handshakeData) {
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
     * Adds a Cookie header carrying customLoader and appId to every handshake, after the default
     * headers are prepared.
     */
    static class CookieDraft extends DefaultDraft {
        private String appId;
        private boolean customLoader;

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
        public ClientHandshakeRequest prepareHandshake(ClientHandshakeRequest request) {
            super.prepareHandshake(request);
            request.setHeader("Cookie", buildCookie());
            return request;
        }

        /**
         * Copies carry the same appId and flag, so each copy sends the same cookie.
         */
        @Override
        public ProtocolDraft copy() {
            return this.createDraft();
        }

    }

    @Override
    public String toString() {
        if (getUri() != null)
            return getUri().toString();
        return super.toString();
    }


}
