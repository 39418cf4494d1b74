/*
 * Drives auto-flush for one CanvasView. A FlushTask posted on the view's animation timeline calls
 * "flush" on the script object that the view tree maps to the view, then posts itself again after
 * 16 ms. start stops the current task before posting a new one, so repeated starts do not stack
 * chains.
 */
package com.dorrobex.core.view.widget.canvas;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;

class FlushScheduler {
  private final CanvasView view;
  private FlushTask task;
  private long interval = 16;
  private final ModuleContext context;
  private ModuleObject dispatcher;

  private void removeTask(Runnable runnable) {
    if (view != null) {
      view.removeCallbacks(runnable);
    }
  }

  private void postTask(Runnable runnable, long delay) {
    if (view != null) {
      view.postOnAnimationDelayed(runnable, delay);
    }
  }

  FlushScheduler(ModuleContext context, CanvasView view) {
    this.context = context;
    this.view = view;
    this.dispatcher = context.getViewTree().getInfoByObject(view);
  }

  void start() {
    stop();
    task = new FlushTask(interval);
    postTask(task, interval);
  }

  void stop() {
    if (task != null) {
      removeTask(task);
    }
  }

  // Asks the script side to flush and reschedules itself on the next animation frame.
  private class FlushTask implements Runnable {
    private final long interval;

    private FlushTask(long interval) {
      this.interval = interval;
    }

    @Override
    public void run() {
      // Without a dispatcher the task does nothing and is not reposted, so the chain ends.
      if (dispatcher != null) {
        dispatcher.callFunction("flush", (Object) null);
        postTask(this, interval);
      }
    }
  }
}
