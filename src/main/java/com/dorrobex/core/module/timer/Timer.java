package com.dorrobex.core.module.timer;

import android.view.View;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;

/**
 * Runs a "run" callback on the view's animation-timed handler. When the context has no view,
 * nothing is scheduled.
 */
public class Timer {

    private final ModuleContext context;
    private long delay;
    public boolean repeat;
    private TimerTask2 task;

    public Timer(ModuleContext context) {
        this.context = context;
    }

    /**
     * Delay and repeat are captured when start() is called, so later setter calls apply only on
     * the next start().
     */
    private class TimerTask2 implements Runnable {
        private final long delay;
        private final boolean repeat;
        TimerTask2(long delay, boolean repeat) {
            this.delay = delay;
            this.repeat = repeat;
        }
        @Override
        public void run() {
            final ModuleObject tc = context.getViewTree().getInfoByObject(Timer.this);
            if(tc != null) {
                // The callback fires only while the timer is still registered. Once it is
                // unregistered, repeating also stops, as it does when the callback cancels it.
                tc.callWithoutArgs("run");
                if(repeat && task == this) postTask(this, delay);
            }
        }
    }

    private void removeTask(Runnable runnable) {
        View view = context.getContainer();
        if(view != null) {
            view.removeCallbacks(runnable);
        }
    }

    private void postTask(Runnable runnable, long delay) {
        View view = context.getContainer();
        if(view != null) {
            view.postOnAnimationDelayed(runnable, delay);
        }
    }

    /**
     * Cancelling first keeps repeated start() calls from leaving an older task scheduled alongside
     * the new one.
     */
    public void start() {
        cancel();
        task = new TimerTask2(delay, repeat);
        postTask(task, delay);
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Removes only the callback from the current view. The task field is cleared, so calling cancel
     * again is harmless.
     */
    public void cancel() {
        if(task != null) removeTask(task);
        task = null;
    }

}
