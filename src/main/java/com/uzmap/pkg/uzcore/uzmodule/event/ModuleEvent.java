package com.uzmap.pkg.uzcore.uzmodule.event;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's listener for one of its window's events, by event id; each event reaches it through
 * its callback, which stays registered. Pages name the events (api.addEventListener({name}));
 * NAMES gives their ids.
 */
public class ModuleEvent extends UZModuleContext {
    /**
     * Ids are not consecutive, and the keys are all lower case. A name that is missing here,
     * including one spelled with other case, gives 0 through idOf.
     */
    private static final Map<String, Integer> NAMES = new HashMap<>();

    static {
        NAMES.put("online", 4);
        NAMES.put("offline", 5);
        NAMES.put("scrolltobottom", 6);
        NAMES.put("keyback", 9);
        NAMES.put("keymenu", 10);
        NAMES.put("volumeup", 11);
        NAMES.put("volumedown", 12);
        NAMES.put("tap", 13);
        NAMES.put("swipeup", 15);
        NAMES.put("swipedown", 16);
        NAMES.put("swipeleft", 17);
        NAMES.put("swiperight", 18);
        NAMES.put("shake", 20);
        NAMES.put("timeout", 28);
        NAMES.put("keyboardshow", 34);
        NAMES.put("keyboardhide", 35);
    }

    public final int eventId;

    /** The listener that the call (its name and callback) asks for. */
    public ModuleEvent(UZModuleContext call) {
        super(call);
        // Fixed when the listener is built. A name outside NAMES leaves 0, which isInvalid
        // reports.
        this.eventId = idOf(call.optString("name"));
    }

    /** The event's id, or 0 for a name no window event has. */
    public static int idOf(String name) {
        // HashMap.get returns null for a null or unknown name, so neither throws here.
        Integer id = NAMES.get(name);
        return id != null ? id : 0;
    }

    /** An id no window event has. */
    public boolean isInvalid() {
        // Catches the 0 from idOf, since every id in NAMES is positive.
        return eventId <= 0;
    }

    public int getInt(String name) {
        return optInt(name);
    }
}
