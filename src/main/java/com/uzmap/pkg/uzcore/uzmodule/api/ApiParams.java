package com.uzmap.pkg.uzcore.uzmodule.api;

import org.json.JSONObject;

/**
 * The arguments of one API call and the way its results go back to the caller. A result may be
 * final (the callback is dropped after it) or one of a series; interrupt ends a series.
 */
public abstract class ApiParams {
    protected final JSONObject args;
    private boolean interrupted;

    protected ApiParams() {
        this(new JSONObject());
    }

    protected ApiParams(JSONObject args) {
        this.args = args;
    }

    /** The named argument as text, or null when it is missing. */
    public String optString(String name) {
        // Missing and JSON null both give null, so callers can tell them from an empty string.
        return args.isNull(name) ? null : args.optString(name);
    }

    public final void success(JSONObject result) {
        // A result given without delete is final.
        success(result, true);
    }

    public abstract void success(JSONObject result, boolean delete);

    /** Ends a series of results: the caller expects no more. */
    public void interrupt() {
        // One-way: nothing here clears it again.
        interrupted = true;
    }

    public boolean isInterrupted() {
        return interrupted;
    }
}
