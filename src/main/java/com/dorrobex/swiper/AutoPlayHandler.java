/*
 * Repeatedly asks an AutoPlayTarget to advance by posting itself to the handler every interval
 * milliseconds, 5000 by default. start clears any pending post first, so only one is ever queued.
 * stop removes the post but leaves the running flag alone, and restartIfRunning reads that flag.
 */
package com.dorrobex.swiper;

import android.os.Handler;

import com.dorrobex.core.component.widget.swiper.base.AutoPlayTarget;

class AutoPlayHandler extends Handler implements Runnable {
    private final AutoPlayTarget target;
    private boolean running;
    private int interval = 5000;

    public AutoPlayHandler(AutoPlayTarget view) {
        target = view;
    }

    private void advance() {
        target.advance();
    }

    void start() {
        removeCallbacks(this);
        postDelayed(this, interval);
    }

    /**
     * A new interval takes effect at the next post; the post already queued keeps its old delay.
     */
    final void setInterval(int interval) {
        if (this.interval != interval) {
            this.interval = interval;
        }
    }

    final void setRunning(boolean enabled) {
        // Repeating the current state does nothing, so an extra setRunning(true) does not reset
        // the timer.
        if (running != enabled) {
            running = enabled;
            if (enabled) {
                start();
            } else {
                stop();
            }
        }
    }

    void stop() {
        removeCallbacks(this);
    }

    void restartIfRunning() {
        if (running) {
            start();
        }
    }

    @Override
    public void run() {
        // Reposts after each advance, so the cycle continues until stop removes the callback.
        advance();
        postDelayed(this, interval);
    }

}
