/*
 * Runs queued Runnables in order, one at a time, on a single background thread. enqueue adds under
 * this object's lock and starts a DrainTask only when no worker is recorded. The DrainTask clears
 * worker once the queue is empty.
 */
package com.alipay.apmobilesecuritysdk.task;

import java.util.LinkedList;

/**
 * Runs queued tasks one after another on a single worker thread.
 */
public final class SerialRunner
{
    /**
     * Shared instance, created eagerly when the class loads.
     */
    private static SerialRunner instance = new SerialRunner();
    LinkedList<Runnable> queue;
    Thread worker = null;

    public SerialRunner()
    {
        queue = new LinkedList<Runnable>();
    }

    public static SerialRunner getInstance()
    {
        return instance;
    }

    public final synchronized void enqueue(Runnable runnable)
    {
        queue.add(runnable);
        // A null worker means no thread is draining, so a new one is started. Otherwise the
        // running worker will pick up the added task.
        if (worker == null)
        {
            worker = new Thread(new DrainTask(this));
            worker.start();
        }
    }
}
