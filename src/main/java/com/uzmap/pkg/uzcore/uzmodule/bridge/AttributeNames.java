package com.uzmap.pkg.uzcore.uzmodule.bridge;

/**
 * The page attributes a page reads through A(id) and G(id, name), by id.
 */
public final class AttributeNames {
    public static final String[] NAMES = {"systemType", "systemVersion", "version", "deviceModel",
            "screenWidth", "screenHeight", "winName", "frameName", "frameWidth", "frameHeight", "debug"};

    static String nameOf(int id) {
        // An id out of range gives "", which names no attribute.
        return id >= 0 && id < NAMES.length ? NAMES[id] : "";
    }
}
