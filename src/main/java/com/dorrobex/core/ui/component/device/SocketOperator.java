package com.dorrobex.core.ui.component.device;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.ModuleObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The "$socket" type: a WebSocket client for {url}. connect, send {data} and close; the script
 * object gets the events "open", "message" {data}, "close" {code, reason} and "error" {message} on
 * the main thread. Releasing the object closes the connection.
 */
public class SocketOperator extends OperatorAdapter<SocketOperator.ScriptSocket> {

    private final ModuleContext context;

    public SocketOperator(ModuleContext context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return "$socket";
    }

    @Override
    public ScriptSocket createObject(String id, JsonMap options) {
        // A malformed url throws IllegalArgumentException here, when the object is created, not
        // later at connect.
        return new ScriptSocket(URI.create(options.getString("url")));
    }

    @Override
    public Object invoke(ScriptSocket socket, String method, JsonMap args, CallbackHolder cb) {
        switch (method) {
            case "connect":
                // The client does its network work on its own thread. The result comes back later
                // as an "open" or "error" event, not as a return value.
                socket.connect();
                break;
            case "send":
                socket.send(args.getString("data"));
                break;
            case "close":
                socket.close();
                break;
        }
        return null;
    }

    @Override
    public void onRelease(ScriptSocket socket) {
        // The "close" event this triggers is still posted. It reaches the script only if the
        // object is still found when the event runs on the main thread.
        socket.close();
    }

    public class ScriptSocket extends WebSocketClient {

        ScriptSocket(URI uri) {
            super(uri);
        }

        /** Called on the socket's thread; the event is fired on the main thread. */
        private void fire(final String event, final Map<String, Object> detail) {
            // The detail map is built on the socket thread and handed over whole. Nothing changes
            // it after it is posted.
            context.post(new Runnable() {
                @Override
                public void run() {
                    // The lookup happens when the runnable runs, not when the event arrives.
                    // Events for an object released in between are dropped.
                    ModuleObject object = context.getViewTree().getInfoByObject(ScriptSocket.this);
                    if (object != null) {
                        object.fireEvent(event, detail);
                    }
                }
            });
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            fire("open", new HashMap<String, Object>());
        }

        @Override
        public void onMessage(String message) {
            Map<String, Object> detail = new HashMap<>();
            detail.put("data", message);
            fire("message", detail);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Map<String, Object> detail = new HashMap<>();
            detail.put("code", code);
            // The remote flag is not passed on; the script cannot tell who closed the connection.
            detail.put("reason", reason);
            fire("close", detail);
        }

        @Override
        public void onError(Exception e) {
            Map<String, Object> detail = new HashMap<>();
            // getMessage may be null, so "message" can be null.
            detail.put("message", e.getMessage());
            fire("error", detail);
        }
    }
}
