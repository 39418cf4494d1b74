package com.dorrobex.core.view.widget.panel;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.FunctionInvoker;

import java.util.HashMap;
import java.util.Map;

/**
 * The "$scheduler" type: setTimeout/setInterval for scripts. setTimeout and setInterval take
 * {callback, delay} and return the timer's id; clearTimeout/clearInterval take {id}. Callbacks run
 * on the page's main thread; releasing the object clears its timers.
 */
public class TimerOperator extends OperatorAdapter<TimerOperator.Timers> {

    private final ModuleContext context;

    public TimerOperator(ModuleContext context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return "$scheduler";
    }

    @Override
    public Timers createObject(String id, JsonMap options) {
        return new Timers();
    }

    @Override
    public Object invoke(Timers timers, String method, JsonMap args, CallbackHolder cb) {
        switch (method) {
            case "setTimeout":
                // A missing delay counts as 0. A callback that is not a FunctionInvoker fails the
                // cast.
                return timers.schedule((FunctionInvoker) args.get("callback"), args.getInteger("delay", 0), false);
            case "setInterval":
                return timers.schedule((FunctionInvoker) args.get("callback"), args.getInteger("delay", 0), true);
            case "clearTimeout":
            case "clearInterval":
                // A missing id reads as 0. Ids start at 1, so 0 clears nothing, and unknown ids
                // are ignored.
                timers.cancel(args.getInteger("id", 0));
                break;
        }
        return null;
    }

    @Override
    public void onRelease(Timers timers) {
        // Posts already queued still arrive, but they find no pending entry and return.
        timers.cancelAll();
    }

    /**
     * The pending timers of one script object, by id. A timer that is no longer pending does not
     * run when its post comes due.
     */
    public class Timers {
        private final Map<Integer, Runnable> pending = new HashMap<>();
        private int lastId;

        int schedule(final FunctionInvoker callback, final long delay, final boolean repeat) {
            // Ids start at 1 and count up per Timers object; a cleared id is not handed out again.
            final int id = ++lastId;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Cancelling only removes the map entry, so a queued post still runs and must
                    // stop here.
                    if (pending.get(id) != this) {
                        return;
                    }
                    if (!repeat) {
                        // The timeout is no longer pending while its callback runs, so clearing it
                        // from inside does nothing.
                        pending.remove(id);
                        callback.invoke();
                        return;
                    }
                    // The function is kept open for the next run; the callback may clear its timer.
                    callback.invokeSync(new Object[0], false);
                    // Reposted only if the callback left it pending. Each run is timed from the
                    // end of the previous one.
                    if (pending.get(id) == this) {
                        context.postDelayed(this, delay);
                    }
                }
            };
            pending.put(id, task);
            context.postDelayed(task, delay);
            return id;
        }

        void cancel(int id) {
            pending.remove(id);
        }

        void cancelAll() {
            pending.clear();
        }
    }
}
