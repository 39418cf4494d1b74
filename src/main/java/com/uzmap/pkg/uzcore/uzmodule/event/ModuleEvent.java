package com.uzmap.pkg.uzcore.uzmodule.event;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * A page's listener for one of its window's events, by event id; each event reaches it through
 * its callback, which stays registered.
 */
public class ModuleEvent extends UZModuleContext {
    public final int eventId;

    public ModuleEvent(int eventId, String param, UZWebView webView) {
        super(param, webView);
        this.eventId = eventId;
    }

    /** An id no window event has. */
    public boolean isInvalid() {
        return eventId <= 0;
    }

    public int getInt(String name) {
        return optInt(name);
    }
}
