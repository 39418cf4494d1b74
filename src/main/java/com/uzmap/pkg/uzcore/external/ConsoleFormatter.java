package com.uzmap.pkg.uzcore.external;

import android.webkit.ConsoleMessage;

/**
 * A console message as one log line: "source:line message".
 */
public final class ConsoleFormatter {

    public static String format(ConsoleMessage msg) {
        return msg.sourceId() + ":" + msg.lineNumber() + " " + msg.message();
    }
}
