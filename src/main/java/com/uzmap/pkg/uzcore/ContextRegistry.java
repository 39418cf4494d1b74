package com.uzmap.pkg.uzcore;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the engine keeps per Activity: the page timeout, the events its pages registered and the
 * classes they asked to load.
 */
public final class ContextRegistry {
    private static final WeakHashMap<Activity, ContextRegistry> registries = new WeakHashMap<>();

    private final Set<Integer> events = new HashSet<>();
    private boolean timeoutEnabled;
    private int timeout;

    public static ContextRegistry from(Activity activity) {
        ContextRegistry registry = registries.get(activity);
        if (registry == null) {
            registry = new ContextRegistry();
            registries.put(activity, registry);
        }
        return registry;
    }

    public void setTimeout(boolean enable, int timeoutMillis) {
        this.timeoutEnabled = enable;
        this.timeout = timeoutMillis;
    }

    public void registerEvent(int event) {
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
