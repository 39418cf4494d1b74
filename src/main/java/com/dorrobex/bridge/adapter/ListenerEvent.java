package com.dorrobex.bridge.adapter;

/**
 * One console message of a page: its text, the script it came from, the line and the log
 * priority.
 */
public class ListenerEvent {

    private final String message;
    private final String sourceId;
    private final int lineNumber;
    /**
     * A log priority; lineNumber is the line within sourceId.
     */
    private final int level;

    /**
     * Every field is final and set only here.
     */
    public ListenerEvent(String message, String sourceId, int lineNumber, int level) {
        this.message = message;
        this.sourceId = sourceId;
        this.lineNumber = lineNumber;
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getLevel() {
        return level;
    }
}
