/*
 * Connects a video view to a scripted component system. It creates VideoView instances and
 * registers each one as a page listener, sends named script calls (play, pause, stop, seek, full
 * screen) to view methods, and turns per-event flags on or off for media events. Release
 * unregisters the listener and stops the view before the base class release. getPropertyAccessor
 * returns the same VideoAttributes instance, built in the constructor, for every view.
 */
package com.dorrobex.a.h.a.video;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;

public class VideoModule extends BaseViewComponent<VideoView> {
    /**
     * Holds the same six names that invoke handles; getDefaultValue passes them to
     * ViewBuilder.buildCallbackObject.
     */
    private static String[] METHOD_NAMES = {"play", "pause", "stop", "seek", "requestFullScreen", "exitFullScreen"};

    private final VideoAttributes attributes;

    public VideoModule(ModuleContext context) {
        super(context);
        this.attributes = new VideoAttributes(context);
    }

    @Override
    public String getType() {
        return "video";
    }

    @Override
    public VideoView createView(JsonMap ops) {
        return createVideoView(ops);
    }

    public VideoView createVideoView(JsonMap ops) {
        VideoView view = new VideoView(getPageContext());
        // releaseVideoView removes this registration, so a view that is never released stays
        // registered with the page context.
        getPageContext().addListener(view);
        return view;
    }

    /**
     * Maps the "direction" angle in degrees to an orientation: 0 gives portrait, 90 landscape and
     * -90 reverse landscape; a missing key or any other value, such as 180, gives
     * VideoPlayerView.DEFAULT_MODE.
     */
    private int resolveDirection(JsonMap ops) {
        Integer angle = ops.getInteger("direction");
        if (angle == null) {
            return VideoPlayerView.DEFAULT_MODE;
        }
        if (angle == 0) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (90 == angle) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (-90 == angle) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return VideoPlayerView.DEFAULT_MODE;
    }

    /**
     * Always returns null; a name that matches no case does nothing.
     */
    public Object invoke(VideoView target, String name, JsonMap ops, CallbackHolder callback) {
        switch (name) {
            case "play":
                target.play();
                break;
            case "pause":
                target.pauseIfPlaying();
                break;
            case "stop":
                // The "stop" call is handled by release() on the view, not by stop().
                target.release();
                break;
            case "seek":
                // A seek without an integer "position" is ignored; otherwise the value becomes the
                // view's start time.
                Integer pos = ops.getInteger("position");
                if (pos != null) {
                    target.setStartTime(pos);
                }
                break;
            case "exitFullScreen":
                target.hideFullscreen();
                break;
            case "requestFullScreen":
                target.showFullscreen(resolveDirection(ops));
                break;
        }
        return null;
    }

    @Override
    public Object invoke(Object target, String name, JsonMap ops, CallbackHolder callback) {
        return invoke((VideoView) target, name, ops, callback);
    }

    /**
     * Each media event type switches its own flag on the view, for example "timeupdate" with
     * enable false calls setTimeUpdatable(false); any other type goes to the base handler.
     */
    public void handleEvent(String event, VideoView target, String type, boolean enable) {
        switch (type) {
            case "loadedmetadata":
                target.setMetadataLoadable(enable);
                break;
            case "pause":
                target.setPausable(enable);
                break;
            case "play":
                target.setPlayable(enable);
                break;
            case "progress":
                target.setProgressable(enable);
                break;
            case "timeupdate":
                target.setTimeUpdatable(enable);
                break;
            case "ended":
                target.setEndable(enable);
                break;
            case "error":
                target.setErrorable(enable);
                break;
            case "waiting":
                target.setWaitable(enable);
                break;
            default:
                super.handleEvent(event, target, type, enable);
        }
    }

    @Override
    public void handleEvent(String event, View target, String type, boolean enable) {
        handleEvent(event, (VideoView) target, type, enable);
    }

    @Override
    public Object getDefaultValue() {
        return ViewBuilder.buildCallbackObject(METHOD_NAMES);
    }

    @Override
    public void release(VideoView view) {
        releaseVideoView((VideoView) view);
    }

    public void releaseVideoView(VideoView view) {
        // The listener is removed first, then playback is stopped, and only then does the base
        // class release the view.
        getPageContext().removeListener(view);
        view.stop();
        super.release(view);
    }

    @Override
    public ClickListener<VideoView> getPropertyAccessor(Object view) {
        return attributes;
    }
}
