package com.uzmap.pkg.uzcore;

/**
 * Texts the engine reports to pages.
 */
public final class Messages {

    /**
     * The text begins with a space, so it reads after a module name placed in front of it.
     */
    public static String requireFailed() {
        return " module not found";
    }
}
