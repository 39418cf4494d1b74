package com.dorrobex.core.view.widget.video.player;

/**
 * Requests made from the video controls: start playing, and enter or leave full screen.
 */
public interface VideoEventListener {
    void onPlayRequest();

    /**
     * fullscreen is the state being requested: true to enter, false to leave.
     */
    void onFullscreenChange(boolean fullscreen);
}
