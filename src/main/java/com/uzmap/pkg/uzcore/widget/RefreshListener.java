package com.uzmap.pkg.uzcore.widget;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Pull-to-refresh control for a page view. In this package it is implemented by PullRefreshView.
 */
public interface RefreshListener {

    /** Finish a running refresh and hide the refresh header. */
    void onPullRelease();

    /** Force start refresh action. */
    void onRefreshStart();

    /** Set up the refresh header from the module call. */
    void setRefreshHeader(UZModuleContext moduleContext, boolean isFirst);

    /**
     * set refresh scroll or not.
     */
    void setRefreshEnabled(boolean enabled);
}
