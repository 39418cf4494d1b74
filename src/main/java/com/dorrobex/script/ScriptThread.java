package com.dorrobex.script;

import android.os.Handler;
import android.os.Looper;

/**
 * The thread page scripts run on: the thread of the given looper.
 */
public class ScriptThread {

    private final Handler handler;

    ScriptThread(Looper looper) {
        this.handler = new Handler(looper);
    }

    /**
     * Queues the task on the script thread; true when it was queued.
     */
    public boolean submit(Runnable task) {
        return handler.post(task);
    }

    public boolean isCurrentThread() {
        return Looper.myLooper() == handler.getLooper();
    }
}
