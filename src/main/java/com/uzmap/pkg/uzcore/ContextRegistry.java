package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the engine keeps per Activity: the page timeout, the events its pages registered and the
 * classes they asked to load. When the timeout is set, the Activity's page windows get event 28
 * once the user has left the Activity alone that long; each user action starts the time again.
 */
public final class ContextRegistry {
    /**
     * Weak keys let a destroyed Activity's entry go. The registry refers back only weakly, so it
     * never keeps its own key alive.
     */
    private static final WeakHashMap<Activity, ContextRegistry> registries = new WeakHashMap<>();

    private final Set<Integer> events = new HashSet<>();
    private boolean timeoutEnabled;
    private int timeout;
    private final WeakReference<Activity> activity;
    /**
     * Main looper, so event 28 is dispatched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Null once the Activity is collected, and then nothing fires.
            Activity host = activity.get();
            if (host != null) {
                // The walk starts at the decor view, so page windows at any depth get the event.
                dispatchTimeout(host.getWindow().getDecorView());
            }
        }
    };

    private ContextRegistry(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static ContextRegistry from(Activity activity) {
        ContextRegistry registry = registries.get(activity);
        if (registry == null) {
            registry = new ContextRegistry(activity);
            registries.put(activity, registry);
        }
        return registry;
    }

    public void setTimeout(boolean enable, int timeoutMillis) {
        this.timeoutEnabled = enable;
        this.timeout = timeoutMillis;
        restartTimeout();
    }

    /** Starts the idle time of the timeout again. */
    public void restartTimeout() {
        // Removing first keeps at most one timeout pending, so each user action moves it rather
        // than adding one.
        handler.removeCallbacks(timeoutTask);
        // When disabled, or with a time of 0 or less, this only cancels.
        if (timeoutEnabled && timeout > 0) {
            handler.postDelayed(timeoutTask, timeout);
        }
    }

    private static void dispatchTimeout(View view) {
        if (view instanceof PageWindow) {
            ((PageWindow) view).dispatchCallback(28, null, null);
        }
        // A PageWindow that is also a ViewGroup gets the event and passes it to its children as
        // well.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dispatchTimeout(group.getChildAt(i));
            }
        }
    }

    public void registerEvent(int event) {
        // A set, so an event registered twice is kept once.
        events.add(event);
    }

    /** Loads the class, if there is one of that name; null otherwise. */
    public Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
