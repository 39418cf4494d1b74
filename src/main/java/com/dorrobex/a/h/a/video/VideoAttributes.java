/*
 * Maps attribute names onto a VideoView in both directions. readProperty answers state, speed,
 * currentTime and duration from the view and hands any other name to the parent. applyOptions
 * walks every key of the options map and lets applyAttribute route it to one apply method, which
 * re-reads its own key from the same map, so each key is handled on its own and map order decides
 * the order of setter calls.
 */
package com.dorrobex.a.h.a.video;

import android.net.Uri;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.component.view.ViewComponent;
import com.evdavex.util.StringUtils;

public class VideoAttributes extends ViewComponent<VideoView> {

    public VideoAttributes(ModuleContext context) {
        super(context);
    }

    /**
     * Reports the state as the enum constant's name in lower case, so callers compare against
     * lower-case strings.
     */
    private Object getState(VideoView target) {
        return target.getState().name().toLowerCase();
    }

    private Object getSpeed(VideoView target) {
        return target.getPlaybackRate();
    }

    private Object getCurrentTime(VideoView target) {
        return target.getCurrentPosition();
    }

    private Object getDuration(VideoView target) {
        return target.getDuration();
    }

    @Override
    public Object readProperty(VideoView target, String property) {
        // Only these four names are answered here; every other property falls through to the
        // parent.
        switch (property) {
            case "state":
                return getState(target);
            case "speed":
                return getSpeed(target);
            case "currentTime":
                return getCurrentTime(target);
            case "duration":
                return getDuration(target);
            default:
                return super.readProperty(target, property);
        }
    }

    @Override
    public void applyOptions(VideoView target, JsonMap options) {
        // Only keys present in the map are visited, so settings not named in a partial update stay
        // as they were.
        for (String property : options.keys()) {
            applyAttribute(property, options, target);
        }
    }

    /**
     * The boolean attributes share one rule: a null value leaves the view's current setting
     * unchanged instead of resetting it.
     */
    private void applyAutoplay(VideoView view, JsonMap ops) {
        Boolean autoPlay = ops.getBoolean("autoplay");
        if (autoPlay != null) {
            view.setAutoStart(autoPlay);
        }
    }

    private void applyLoop(VideoView view, JsonMap ops) {
        Boolean loop = ops.getBoolean("loop");
        if (loop != null) {
            view.setLoop(loop);
        }
    }

    private void applyControls(VideoView view, JsonMap ops) {
        Boolean controls = ops.getBoolean("controls");
        if (controls != null) {
            view.setControlsEnabled(controls);
        }
    }

    private void applyMuted(VideoView view, JsonMap ops) {
        Boolean muted = ops.getBoolean("muted");
        if (muted != null) {
            view.setMuted(muted);
        }
    }

    private void applyPoster(VideoView target, JsonMap ops) {
        // Unlike the boolean attributes, a present key always reaches the view: an empty value or
        // a bind expression becomes a null Uri, which is passed on rather than skipped.
        if (ops.containsKey("poster")) {
            String poster = ops.getString("poster");
            Uri uri = !StringUtils.isEmpty(poster) && !ViewBuilder.isBindExpression(poster) ? resolveUrl(poster) : null;
            target.setPoster(uri);
        }
    }

    /**
     * An absolute string is used as parsed; a relative one is rewritten through the page config's
     * resolvePath and parsed again.
     */
    private Uri resolveUrl(String poster) {
        Uri uri = Uri.parse(poster);
        if (uri.isRelative()) {
            return Uri.parse(getPageContext().getConfig().resolvePath(poster));
        }
        return uri;
    }

    private void applySrc(VideoView target, JsonMap ops) {
        if (ops.containsKey("src")) {
            String src = ops.getString("src");
            Uri uri = !StringUtils.isEmpty(src) && !ViewBuilder.isBindExpression(src) ? resolveUrl(src) : null;
            target.setVideoPath(uri);
        }
    }

    private void applyCurrentTime(VideoView target, JsonMap ops) {
        Integer currentTime = ops.getInteger("currentTime");
        if (currentTime != null) {
            // Scaled by 1000 before seeking, so 5 reaches seek as 5000.
            target.seek(currentTime * 1000);
        }
    }

    private void applyPlaybackRate(VideoView target, JsonMap ops) {
        Float playbackRate = ops.getFloat("playbackRate");
        if (playbackRate != null) {
            target.setPlaybackRate(playbackRate);
        }
    }

    private void applyInitialTime(VideoView target, JsonMap ops) {
        Integer initialTime = ops.getInteger("initial-time");
        if (initialTime != null) {
            // Scaled by 1000 like currentTime, e.g. 3 becomes 3000, but stored through setStartAt
            // as a start point instead of seeking at once.
            target.setStartAt(initialTime * 1000);
        }
    }

    protected void applyAttribute(String key, JsonMap ops, VideoView target) {
        // Keys without a case here are ignored.
        switch (key) {
            case "poster":
                applyPoster(target, ops);
                break;
            case "autoplay":
                applyAutoplay(target, ops);
                break;
            case "initial-time":
                applyInitialTime(target, ops);
                break;
            case "src":
                applySrc(target, ops);
                break;
            case "loop":
                applyLoop(target, ops);
                break;
            case "muted":
                applyMuted(target, ops);
                break;
            case "controls":
                applyControls(target, ops);
                break;
            case "playbackRate":
                applyPlaybackRate(target, ops);
                break;
            case "currentTime":
                applyCurrentTime(target, ops);
                break;
        }
    }
}
