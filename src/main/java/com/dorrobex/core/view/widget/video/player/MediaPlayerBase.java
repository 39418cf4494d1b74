/*
 * Plays a single media source on a SurfaceView through one MediaPlayer and keeps two states:
 * currentState, what the player has reached, and targetState, what callers last asked for. play,
 * pause and seekTo act on the player only once it is prepared or later. Before that they record
 * the target or a pending seek, which preparedListener applies when preparation finishes. The
 * player's own listeners update these states and the video size, then pass each event to the
 * registered lists in order of registration. The surface callback attaches and detaches the
 * display independently of the player, and openVideo releases any previous player before creating
 * the next.
 */
package com.dorrobex.core.view.widget.video.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A SurfaceView that plays one source with a MediaPlayer. The player is opened as soon as a source
 * is set and shows on the surface whenever the surface exists, so it outlives the surface being
 * recreated (as when the view moves to full screen). play, pause and seekTo made before the player
 * is prepared are kept and applied once it is. The player's events go to every registered listener.
 */
public class MediaPlayerBase extends SurfaceView {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * Registered listeners are never removed; each list is walked by index in order of
     * registration.
     */
    private final List<OnPreparedListener> preparedListeners = new ArrayList<>();
    private final List<OnCompletionListener> completionListeners = new ArrayList<>();
    private final List<OnErrorListener> errorListeners = new ArrayList<>();
    private final List<OnInfoListener> infoListeners = new ArrayList<>();
    private final List<OnVideoSizeChangedListener> sizeListeners = new ArrayList<>();
    private final List<OnBufferingUpdateListener> bufferingListeners = new ArrayList<>();

    private MediaPlayer player;
    private Uri uri;
    private SurfaceHolder surfaceHolder;
    /**
     * The controls bar, told of this view through setMediaPlayer and toggled on taps.
     */
    private VideoSource controls;
    /**
     * What the player has reached; set by openVideo, the player callbacks, play, pause and
     * release.
     */
    private int currentState = STATE_IDLE;
    /**
     * What callers last asked for; preparation applies it, and completion, error and stopPlayback
     * overwrite it.
     */
    private int targetState = STATE_IDLE;
    /**
     * A seek in ms asked for before preparation; 0 means none.
     */
    private int seekWhenPrepared;
    /**
     * The video size in pixels, 0 until known; onMeasure keeps this aspect ratio.
     */
    private int videoWidth;
    private int videoHeight;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is kept so that a player created later in openVideo can attach to a
            // surface that already exists.
            surfaceHolder = holder;
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (player != null) {
                // Only the display is detached; the player stays open and reattaches when the
                // surface is created again.
                player.setDisplay(null);
            }
        }
    };

    private final OnPreparedListener preparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // External listeners hear of preparation before any pending seek or play runs.
            for (int i = 0; i < preparedListeners.size(); i++) {
                preparedListeners.get(i).onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                // currentState is already PREPARED here, so seekTo reaches the player and clears
                // the pending seek.
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                // A play asked for while preparing starts now; after a pause the target is PAUSED,
                // so playback does not start.
                play();
            }
        }
    };

    private final OnCompletionListener completionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = STATE_COMPLETED;
            // The target follows, so preparing again without a new play does not start playback.
            targetState = STATE_COMPLETED;
            for (int i = 0; i < completionListeners.size(); i++) {
                completionListeners.get(i).onCompletion(mp);
            }
        }
    };

    private final OnErrorListener errorListener = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            for (int i = 0; i < errorListeners.size(); i++) {
                errorListeners.get(i).onError(mp, what, extra);
            }
            // Returning true marks the error as handled, so the player does not go on to call its
            // completion listener.
            return true;
        }
    };

    private final OnInfoListener infoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            for (int i = 0; i < infoListeners.size(); i++) {
                infoListeners.get(i).onInfo(mp, what, extra);
            }
            return true;
        }
    };

    private final OnVideoSizeChangedListener sizeListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            for (int i = 0; i < sizeListeners.size(); i++) {
                sizeListeners.get(i).onVideoSizeChanged(mp, width, height);
            }
            // Remeasures so onMeasure applies the new aspect ratio.
            requestLayout();
        }
    };

    private final OnBufferingUpdateListener bufferingListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            for (int i = 0; i < bufferingListeners.size(); i++) {
                bufferingListeners.get(i).onBufferingUpdate(mp, percent);
            }
        }
    };

    public MediaPlayerBase(Context context) {
        super(context);
        getHolder().addCallback(surfaceCallback);
    }

    public void registerListener(OnPreparedListener listener) {
        preparedListeners.add(listener);
    }

    public void registerListener(OnCompletionListener listener) {
        completionListeners.add(listener);
    }

    public void registerListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    public void registerListener(OnInfoListener listener) {
        infoListeners.add(listener);
    }

    public void registerListener(OnVideoSizeChangedListener listener) {
        sizeListeners.add(listener);
    }

    public void registerListener(OnBufferingUpdateListener listener) {
        bufferingListeners.add(listener);
    }

    /**
     * Opens a new source; a null uri only closes the current one.
     */
    public void openSource(Uri uri) {
        this.uri = uri;
        // A pending seek belongs to the previous source, so it is dropped.
        seekWhenPrepared = 0;
        // targetState is kept, so a play asked for before the source was set starts once it is
        // prepared.
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Attaches the controls bar (null detaches the current one).
     */
    public void openSource(VideoSource controls) {
        if (this.controls != null) {
            // The old controls are detached first so that they no longer drive this view.
            this.controls.setMediaPlayer(null);
        }
        this.controls = controls;
        if (controls != null) {
            controls.setMediaPlayer(this);
        }
    }

    private void openVideo() {
        // Any previous player is reset and released; a null uri ends here with no player.
        release(false);
        if (uri == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnInfoListener(infoListener);
            player.setOnVideoSizeChangedListener(sizeListener);
            player.setOnBufferingUpdateListener(bufferingListener);
            setDataSource(player, uri);
            if (surfaceHolder != null) {
                // Without a surface yet, surfaceCreated attaches the display later.
                player.setDisplay(surfaceHolder);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            // PREPARING holds until preparedListener sets PREPARED.
            currentState = STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Open failures reach the registered error listeners as MEDIA_ERROR_UNKNOWN with extra
            // 0, the same way as playback errors.
            errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Assets (file:///android_asset/...) are opened through the asset manager. */
    private void setDataSource(MediaPlayer player, Uri uri) throws IOException {
        String path = uri.toString();
        if (path.startsWith(ASSET_PREFIX)) {
            AssetFileDescriptor fd = getContext().getAssets().openFd(path.substring(ASSET_PREFIX.length()));
            try {
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                // The descriptor is closed in finally, whether or not setDataSource succeeded.
                fd.close();
            }
        } else {
            player.setDataSource(getContext(), uri);
        }
    }

    private void release(boolean clearTargetState) {
        if (player != null) {
            // The player is reset before release, and the state returns to IDLE only if a player
            // existed.
            player.reset();
            player.release();
            player = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                // Only stopPlayback clears the target; openVideo keeps it.
                targetState = STATE_IDLE;
            }
        }
    }

    private boolean isInPlaybackState() {
        // True for the prepared, playing, paused and completed states.
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    /**
     * Starts or resumes playback; before preparation it starts once prepared. After stopPlayback
     * the source is opened again.
     */
    public void play() {
        if (player == null && uri != null) {
            // After stopPlayback the player is null but uri remains, so the source is reopened; it
            // then prepares and starts through targetState.
            openVideo();
        }
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        // Recorded even before preparation, so preparation will then not start playback.
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Kept for preparedListener. openVideo does not clear it; only openSource(Uri) does.
            seekWhenPrepared = msec;
        }
    }

    /** Stops playback and releases the media player. */
    public void stopPlayback() {
        if (isInPlaybackState()) {
            player.stop();
        }
        // release(true) resets targetState to IDLE so that a reopened source does not start on its
        // own.
        release(true);
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    /** The duration in ms, or -1 while there is no prepared source. */
    public int getDuration() {
        return isInPlaybackState() ? player.getDuration() : -1;
    }

    /**
     * A tap shows or hides the controls; the touch is not consumed, so the view's own touch
     * listeners still see it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && controls != null) {
            // Only ACTION_DOWN is checked, so each tap toggles once.
            controls.toggle();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Keeps the video's aspect ratio within the given size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a video size the suggested size is 0, so the view takes the spec's size, or 0
        // when unspecified.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                width = widthSize;
                height = heightSize;
                // The aspect ratios are compared by cross-multiplying. A 1920x1080 video in
                // exactly 1000x1000 gives 1920000 > 1080000, so the height becomes 1000 * 1080 /
                // 1920 = 562.
                if (videoWidth * height < width * videoHeight) {
                    // The view is relatively wider than the video, so the width shrinks to match.
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize;
                // The height follows the exact width: width 1080 with a 1920x1080 video gives 607.
                height = width * videoHeight / videoWidth;
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize;
                width = height * videoWidth / videoHeight;
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize;
                }
            } else {
                // Neither side is exact: start from the video size, then shrink to each AT_MOST
                // bound, rescaling the other side each time to keep the ratio.
                width = videoWidth;
                height = videoHeight;
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
