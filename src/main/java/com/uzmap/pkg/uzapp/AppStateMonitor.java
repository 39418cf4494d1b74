/*
 * A connectivity receiver, shared across the process, that registers itself on the application
 * context when its first listener arrives and unregisters when the last one leaves. Each broadcast
 * after registration reads the active network and passes every listener the same connected flag
 * and a JSON object holding the lowercased type name, or "none".
 */
package com.uzmap.pkg.uzapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches the network: tells its listeners when the device goes on line (true, with the
 * connection type) or off line (false), while any listener is registered.
 */
public final class AppStateMonitor extends BroadcastReceiver {
    /**
     * Made by the first getInstance call; later calls return it and ignore their context.
     */
    private static AppStateMonitor instance;

    private final Context context;
    private final List<AppStateListener> listeners = new ArrayList<>();

    public interface AppStateListener {
        void onStateChanged(boolean enabled, JSONObject info);
    }

    private AppStateMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new AppStateMonitor(context);
        }
        return instance;
    }

    public void addListener(AppStateListener listener) {
        // The empty check runs before the add, so only the first listener registers the receiver;
        // a listener already present is not added twice.
        if (listeners.isEmpty()) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration reports the current state, not a change,
        // so it is skipped.
        if (isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        JSONObject info = new JSONObject();
        try {
            info.put("connectionType", connected ? network.getTypeName().toLowerCase() : "none");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Iterating over a copy lets a listener remove itself during its callback.
        for (AppStateListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(connected, info);
        }
    }
}
