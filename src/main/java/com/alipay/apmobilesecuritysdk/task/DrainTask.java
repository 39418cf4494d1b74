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
            // The loop ends as soon as the queue is empty, and the finally block then clears the
            // worker so the next enqueue starts a fresh thread.
            while (!runner.queue.isEmpty())
            {
                // A null task is taken off the queue and skipped, not run.
                Runnable runnable = (Runnable)runner.queue.get(0);
                runner.queue.remove(0);
                if (runnable != null)
                {
                    runnable.run();
                }
            }
        }
        catch (Exception exception) { }
        finally
        {
            // lets the next enqueue start a new worker
            runner.worker = null;
        }
    }
}
