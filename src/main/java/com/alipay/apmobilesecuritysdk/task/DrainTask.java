package com.alipay.apmobilesecuritysdk.task;

final class DrainTask
    implements Runnable
{
    final SerialRunner runner;

    DrainTask(SerialRunner serialrunner)
    {
        runner = serialrunner;
    }

    @Override
    public final void run()
    {
        try
        {
            android.os.Process.setThreadPriority(0);
            // The loop ends as soon as the queue is empty. The queue is read and the worker
            // cleared under the lock that enqueue holds, so a task added meanwhile is either taken
            // here or starts a fresh thread.
            while (true)
            {
                Runnable runnable;
                synchronized (runner)
                {
                    if (runner.queue.isEmpty())
                    {
                        runner.worker = null;
                        return;
                    }
                    // A null task is taken off the queue and skipped, not run.
                    runnable = (Runnable)runner.queue.remove(0);
                }
                if (runnable != null)
                {
                    runnable.run();
                }
            }
        }
        catch (Exception exception) { }
        finally
        {
            // after a failed task, lets the next enqueue start a new worker unless one already has
            synchronized (runner)
            {
                if (runner.worker == Thread.currentThread())
                {
                    runner.worker = null;
                }
            }
        }
    }
}
