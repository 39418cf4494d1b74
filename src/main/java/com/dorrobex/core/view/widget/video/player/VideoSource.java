/*
 * Two posted runnables drive the bar: updater refreshes the icon, times and seek bar from the
 * player every 500 ms and reposts itself only while the bar is visible, and hider hides it once
 * 3000 ms pass without a restart. The dragging flag, set by the seek bar's touch callbacks, stops
 * update from moving the thumb during a drag. The player comes from setMediaPlayer and the
 * listener from attach; with neither set, the controls only refresh the icon and restart the hide
 * countdown.
 */
package com.dorrobex.core.view.widget.video.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrobex.page.ScreenUtil;

import java.util.Locale;

/**
 * The video controls bar, built in code: play/pause, elapsed time, seek bar, duration and a full
 * screen toggle. Play and full screen requests go to the attached listener; pause and seek go to
 * the player. While the video plays the bar hides itself after a few seconds; a tap on the video
 * shows it again.
 */
public class VideoSource extends LinearLayout {
    /**
     * Milliseconds the bar stays up during playback after show, a play button tap or a seek.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Milliseconds between refreshes while the bar is visible.
     */
    private static final int UPDATE_INTERVAL = 500;

    private final ImageView playButton;
    private final TextView elapsedText;
    private final SeekBar seekBar;
    private final TextView durationText;
    private VideoEventListener listener;
    private MediaPlayerBase player;
    private boolean dragging;

    /**
     * Because it reposts only while VISIBLE, hide, which sets GONE, ends the loop.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            update();
            if (getVisibility() == VISIBLE) {
                postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VideoSource(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        int padding = ScreenUtil.dpToPxRounded(8);
        setPadding(padding, 0, padding, 0);

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A playing video is paused here directly; otherwise starting playback is left to
                // the listener.
                if (player != null && player.isPlaying()) {
                    player.pause();
                } else if (listener != null) {
                    listener.onPlayRequest();
                }
                // Refreshes the icon at once rather than waiting for the next loop, then restarts
                // the hide countdown.
                update();
                scheduleHide();
            }
        });
        elapsedText = createTimeText(context);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user change the text here; update sets it itself for progress
                // it applies.
                if (fromUser) {
                    elapsedText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // update skips the seek bar during a drag, and the bar is kept from hiding under
                // the finger.
                dragging = true;
                removeCallbacks(hider);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (player != null) {
                    // The player seeks once, on release, to the progress in ms, since the seek
                    // bar's max is the duration.
                    player.seekTo(bar.getProgress());
                }
                scheduleHide();
            }
        });
        durationText = createTimeText(context);
        ImageView fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Asks for the opposite state, judged by which window the bar is shown in.
                    listener.onFullscreenChange(!isFullscreen());
                }
            }
        });

        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(elapsedText);
        // Zero width with weight 1 lets the seek bar take all the space the other four views
        // leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(durationText);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        update();
    }

    private static TextView createTimeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setText(formatTime(0));
        return text;
    }

    /**
     * Truncates to whole seconds, e.g. 125999 ms gives 02:05; from 100 minutes the minutes field
     * grows past two digits.
     */
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** True while the bar is shown in a window other than its activity's (the full screen dialog). */
    private boolean isFullscreen() {
        // A context that is not an Activity always reads as not full screen.
        Context context = getContext();
        return context instanceof Activity
                && getRootView() != ((Activity) context).getWindow().getDecorView();
    }

    private void scheduleHide() {
        // Removing first restarts the countdown instead of queuing a second hide.
        removeCallbacks(hider);
        postDelayed(hider, HIDE_DELAY);
    }

    private void update() {
        boolean playing = player != null && player.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        // The icon updates even without a player; the times and thumb wait for a player and for
        // the end of a drag.
        if (player == null || dragging) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        // A duration of 0 or less leaves the seek bar as it was and shows 00:00 as the duration.
        if (duration > 0) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
        elapsedText.setText(formatTime(position));
        durationText.setText(formatTime(Math.max(duration, 0)));
    }

    /** Sets where play and full screen requests go. */
    public void attach(VideoEventListener listener) {
        this.listener = listener;
    }

    /** The player that the bar shows and controls; null detaches it. */
    public void setMediaPlayer(MediaPlayerBase player) {
        this.player = player;
        update();
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing before posting keeps repeated show calls to one loop.
        removeCallbacks(updater);
        post(updater);
        // A paused video keeps the bar up; only playback starts the hide countdown.
        if (player != null && player.isPlaying()) {
            scheduleHide();
        }
    }

    public void hide() {
        removeCallbacks(hider);
        removeCallbacks(updater);
        setVisibility(GONE);
    }

    public void toggle() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching stopped the loop, so a bar still visible restarts it when attached again.
        if (getVisibility() == VISIBLE) {
            post(updater);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both runnables so neither runs on a detached view.
        removeCallbacks(updater);
        removeCallbacks(hider);
        super.onDetachedFromWindow();
    }
}
