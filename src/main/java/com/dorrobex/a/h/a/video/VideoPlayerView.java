/*
 * Wraps a media player that is created only on the first play, behind a view that also shows a
 * poster image and optional controls. Until the player exists, the setters only store loop, mute,
 * start time, speed, controls and source in fields, and `createPlayer` applies all of them at
 * once. After that, each setter also forwards its value to the live player. Player callbacks for
 * size, state, time and buffering are converted and passed to the `PlaybackEvents` listener.
 * Fullscreen changes and play requests go to a separate listener.
 */
package com.dorrobex.a.h.a.video;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.image.loader.ImageLoader;
import com.dorrobex.core.view.widget.image.AsyncImageView;
import com.dorrobex.core.view.widget.video.player.VideoEventListener;
import com.dorrobex.core.view.widget.video.player.VideoSource;
import com.evdavex.bitmap.DecodeRequest;

/**
 * Video view with a poster image, optional playback controls
 * and forwarding of player events to a listener.
 */
class VideoPlayerView extends BaseCanvasView
        implements VideoEventListener,
        BasePlayer.VideoSizeListener,
        BasePlayer.ProgressListener,
        BasePlayer.StateListener,
        BasePlayer.TimeListener {
    /** Screen orientation used for fullscreen when no direction is given. */
    public static final int DEFAULT_MODE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
            ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    /**
     * Each setting is kept here so that `createPlayer` can apply it to a player made later. The
     * matching setter also forwards it while a player exists.
     */
    private boolean autoStart = false;
    private boolean loop = false;
    private boolean muted = false;
    private boolean showControls = true;
    private float playbackRate = 1.0f;
    private int position;
    private int startTime;
    /**
     * Set to true by `createPlayer`, which returns early while it is true. Nothing in this class
     * sets it back.
     */
    private boolean prepared;
    private AsyncImageView poster;
    /**
     * Receives fullscreen changes and play requests. While it is null, a play request starts
     * playback here instead.
     */
    private VideoEventListener completionListener;
    private PlaybackEvents eventListener;
    /**
     * Built lazily by `setControlsVisible` and kept after hiding, so showing the controls again
     * reuses the same view.
     */
    private VideoSource controls;
    private BasePlayer player;
    private Uri uri;

    public VideoPlayerView(ModuleContext context) {
        super(context);
        initView();
    }

    private void initView() {
        poster = new AsyncImageView(getModuleContext());
        poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        getStyleData(poster).setPosition(2);
        getStyleData(poster).setWidthText("100%");
        getStyleData(poster).setHeightText("100%");

        poster.setLayoutParams(params);
        // The poster stays hidden until `loadPoster` succeeds, and is hidden again on the first
        // PLAY state.
        poster.setVisibility(GONE);
        addView(poster);
    }

    /**
     * Creates the player once, copies every stored setting into it and registers this view for its
     * four callback kinds. It then inserts the player as a child and reconnects the controls.
     * Calling it a second time does nothing.
     */
    private void createPlayer() {
        if (prepared) {
            return;
        }
        prepared = true;
        player = BasePlayer.create(getContext());
        player.setLooping(loop);
        player.setMuted(muted);
        player.setStartPosition(startTime);
        player.setSpeed(playbackRate);
        player.addVideoSizeListener(this);
        player.addStateListener(this);
        player.addTimeListener(this);
        player.addProgressListener(this);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getStyleData(player).setWidthText("auto");
        getStyleData(player).setHeightText("100%");
        getStyleData(player).setAlignSelf(2);
        player.setLayoutParams(params);
        // Index 0 puts the player first in child order, ahead of the poster and any controls.
        addView(player, 0);
        player.setZOrderOnTop(true);
        player.setZOrderMediaOverlay(true);
        // Runs now because the controls can only be bound to the player once it exists.
        setControlsVisible(showControls);
        // A source set before the player existed is applied here, the first time it can be.
        if (uri != null) {
            player.setSource(uri);
        }
    }

    /**
     * A successful load sets the drawable and shows the poster. A failed one leaves the poster as
     * it was.
     */
    private void loadPoster(String uri) {
        DecodeRequest request = DecodeRequest.create(uri);
        getModuleContext().getFrameHandler().load(request, new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                poster.setDrawable(drawable);
                poster.setVisibility(VISIBLE);
            }

            @Override
            public void onFailed(Drawable drawable) {
                // a failed poster stays hidden
            }
        });

    }

    /**
     * An equal rate returns early. Without a player, the rate waits in the field for
     * `createPlayer`.
     */
    public final void setPlaybackRate(float rate) {
        if (this.playbackRate == rate) {
            return;
        }

        this.playbackRate = rate;
        if (player != null) {
            player.setSpeed(rate);
        }
    }

    /**
     * Hiding removes the controls view and unbinds it from the player. Showing adds and attaches
     * the controls only if they have no parent, so repeated calls never add them twice. Without a
     * player, only the view side changes.
     */
    private void setControlsVisible(boolean visible) {
        if (controls == null) {
            controls = new VideoSource(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            getStyleData(controls).setWidthText("100%");
            getStyleData(controls).setHeight(ScreenUtil.dpToPxRounded(44));
            getStyleData(controls).setPosition(2);
            getStyleData(controls).setLeftPx(0f);
            getStyleData(controls).setTopPx(0f);
            controls.setLayoutParams(params);
        }

        if (!visible) {
            removeView(controls);
            if (player == null) return;
            player.setVideoSource(null);
            return;
        }
        if (controls.getParent() == null) {
            addView(controls);
            controls.attach(this);
        }
        if (player == null) {
            return;
        }
        player.setVideoSource(controls);
    }

    public final void setSource(Uri uri) {
        if (uri == null) {
            return;
        }
        // Setting the same URI again is ignored, so it neither reloads the source nor restarts
        // playback.
        if (!uri.equals(this.uri)) {
            this.uri = uri;

            if (player != null) {
                player.setSource(uri);
            }
            // With auto-start on, a new URI plays at once, creating the player on first use.
            if (autoStart) {
                play();
            }
        }
    }

    public final void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        // Turning auto-start on plays immediately, which creates the player even if no source has
        // been set yet.
        if (autoStart) {
            play();
        }
    }

    public final void setPoster(Uri uri) {
        if (uri == null) {
            return;
        }
        loadPoster(uri.toString());
    }

    public final void setControlsEnabled(boolean enabled) {
        // Remembered so that `createPlayer` can apply the same visibility once the player exists.
        showControls = enabled;
        setControlsVisible(enabled);
    }

    public final void setLoop(boolean loop) {
        this.loop = loop;

        if (player != null)
            player.setLooping(loop);
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null)
            player.setMuted(muted);
    }

    public final void setStartTime(int startTime) {
        this.startTime = startTime;
        if (player != null)
            player.setStartPosition(startTime);
    }

    public final float getPlaybackRate() {
        return playbackRate;
    }

    /**
     * Before the player exists, the position is 0 and the duration is -1.
     */
    public final int getCurrentPosition() {
        if (player != null)
            return player.getCurrentPosition();
        return 0;
    }

    public final int getDuration() {
        if (player != null)
            return player.getDuration();
        return -1;
    }

    @Override
    public void onVideoSize(int width, int height, int aR) {
        if (eventListener != null) {
            // Integer division by 1000, so an `aR` of 1777 reaches the listener as 1.
            eventListener.fireMetadataLoaded(width, height, aR / 1000);
        }
    }

    @Override
    public void onTimeUpdate(int time, int duration, int total) {
        if (eventListener != null) {
            // Both times are cut to whole units by integer division: 65432 becomes 65.
            eventListener.fireTimeUpdate(time / 1000, duration / 1000);
        }
    }

    /**
     * The first call creates the player and then starts it. Later calls only start it.
     */
    public final void play() {
        if (prepared) {
            startPlayback();
            return;
        }
        createPlayer();
        startPlayback();
    }

    public void startPlayback() {
        if (player != null)
            player.play();
    }

    public final void setCompletionListener(VideoEventListener listener) {
        this.completionListener = listener;
    }

    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public final void pause() {
        if (player != null)
            player.pause();
    }

    /**
     * A negative position is stored but not sought. A non-negative one seeks only while a player
     * exists.
     */
    public final void setPosition(int position) {
        this.position = position;
        if (position >= 0 && player != null) {
            this.seekTo(position);
        }
    }

    @Override
    public void onFullscreenChange(boolean isFullscreen) {
        if (completionListener != null) {
            completionListener.onFullscreenChange(isFullscreen);
        }
    }

    public final void setEventListener(PlaybackEvents eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onBufferUpdate(int progress) {
        if (eventListener != null) {
            eventListener.fireProgress(progress);
        }
    }

    @Override
    public void onStateChanged(BasePlayer.PlayerState state) {
        // The poster is hidden on PLAY even when no listener is set, which is why this runs before
        // the null check.
        if (state == BasePlayer.PlayerState.PLAY && poster.isShown()) {
            poster.setVisibility(GONE);
        }
        if (eventListener == null) {
            return;
        }
        switch (state) {
            case PAUSE:
                eventListener.firePause();
                break;
            case FINISH:
                eventListener.fireEnded();
                break;
            case PLAY:
                eventListener.firePlay();
                break;
            case FAIL:
                eventListener.fireError();
                break;
            case STALE:
                eventListener.fireWaiting();
                break;
            // Any other state sends no event.
            default:
                break;
        }
    }

    @Override
    public void onProgress(int position) {
    }

    @Override
    public void onPlayRequest() {
        if (completionListener != null) {
            completionListener.onPlayRequest();
        } else {
            play();
        }
    }

    /**
     * These three do nothing until the controls have been created by `setControlsVisible`.
     */
    public final void hideControls() {
        if (controls != null) {
            controls.hide();
        }
    }

    public final void showControls() {
        if (controls != null) {
            controls.show();
        }
    }

    public final void toggleControls() {
        if (controls != null) {
            controls.toggle();
        }
    }

    public final void resume() {
        if (player != null) {
            player.resumeIfPaused();
        }
    }

    public final void seekTo(int position) {
        if (player != null) {
           player.seekTo(position);
        } else {
            // Before the first play there is no player to seek, so the time is kept as its start.
            startTime = position;
        }
    }

    public final void stop() {
        if (player != null)
            player.pauseForDetach();
    }

    public final void stopPlayback() {
        if (player != null)
            player.stopUpdating();
    }

    /**
     * Stops the player and removes it from this view.
     */
    public final void release() {
        // After this, calls that need the player do nothing. Because `prepared` stays true, `play`
        // does not create a new player.
        if (player != null) {
            player.stopUpdating();
            removeView(player);
            player = null;
        }
    }

    public final BasePlayer.PlayerState getState() {
        if (player != null) {
            return player.getState();
        }
        // EMPTY is reported whenever no player exists, before the first play or after `release`.
        return BasePlayer.PlayerState.EMPTY;
    }
}
