/*
 * Exposes a video element to scripts by passing almost every call to one VideoPlayerView, which it
 * creates and adds as its own direct child. Later addView(View, int) and removal calls go to that
 * player instead of this container. Event flags go through a PlaybackEvents object, made by the
 * first flag setter from this view's object in the view tree and bound to the player as its event
 * listener. Fullscreen moves this view into a FullscreenDialog and back, pausing around the move
 * and restarting playback in a posted runnable when it had been playing.
 */
package com.dorrobex.a.h.a.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.ActivityResultListener;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.core.view.widget.container.ContainerView;
import com.dorrobex.core.view.widget.video.player.FullscreenDialog;
import com.dorrobex.core.view.widget.video.player.VideoEventListener;

public class VideoView extends ContainerView implements
    ActivityResultListener, VideoEventListener {

  private VideoPlayerView player;
  private PlaybackEvents events;
  private FullscreenDialog fullscreenDialog;
  private ModuleContext host;

  public VideoView(ModuleContext host) {
    super(host.getContext());
    this.host = host;
    this.player = new VideoPlayerView(host);
    // The width and height overload is called on super, so the player is added to this container
    // itself rather than forwarded like later children.
    super.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Registers this view as the player's listener; onPlayRequest and onFullscreenChange are the
    // VideoEventListener methods it implements.
    this.player.setCompletionListener(this);
  }

  private final void bindEvents(final PlaybackEvents events) {
    this.player.setEventListener(events);
  }

  /**
   * Created on first use and then shared by every flag setter, so the view-tree lookup happens
   * once.
   */
  private void ensureEvents() {
    if (events == null) {
      ModuleObject object = host.getViewTree().getInfoByObject(this);
      events = new PlaybackEvents(object);
      bindEvents(events);
    }
  }

  public final void setPlaybackRate(float num) {
    player.setPlaybackRate(num);
  }

  public final void setStartAt(int time) {
    player.setStartTime(time);
  }

  @Override
  public void onActivityResult(int requestCode, Intent data) {
    // Request code 1 resumes the player and 2 stops it; other codes are ignored.
    switch (requestCode) {
      case 1:
        player.resume();
        break;
      case 2:
        player.stop();
        break;
    }
  }

  public final void setVideoPath(Uri uri) {
    player.setSource(uri);
  }

  public final void setAutoStart(boolean value) {
    player.setAutoStart(value);
  }

  @Override
  public void addView(View child, int index) {
    player.addView(child, index);
  }

  public final void play() {
    player.play();
  }

  public final void seek(int time) {
    player.setPosition(time);
  }

  public final void setPoster(Uri uri) {
    player.setPoster(uri);
  }

  public final void setControlsEnabled(boolean enabled) {
    player.setControlsEnabled(enabled);
  }

  public final void setStartTime(int arg) {
    player.seekTo(arg);
  }

  public final void setLoop(boolean arg) {
    player.setLoop(arg);
  }

  public final void pauseIfPlaying() {
    player.pause();
  }

  public final void setMuted(boolean arg) {
    player.setMuted(arg);
  }

  public final void showFullscreen(int orientation) {

    // Playback is paused before the view moves into the dialog and restarted afterwards only if it
    // was running.
    boolean wasPlaying = isPlaying();
    if (wasPlaying) {
      pauseIfPlaying();
    }

    if (fullscreenDialog == null) {
      // Created once and reused; the context must be an Activity or the cast throws. On dismiss,
      // the player's controls are hidden.
      fullscreenDialog = new FullscreenDialog((Activity) getContext());
      fullscreenDialog.setDismissListener(new FullscreenDialog.DismissListener() {
        @Override
        public void onDismiss() {
          if (player != null) {
            player.hideControls();
          }
        }
      });
    }
    fullscreenDialog.attachVideo(this, orientation);
    fullscreenDialog.show();

    if (!wasPlaying) {
      return;
    }

    // The restart is posted so that it runs on a later pass of the view's message queue, after
    // show() has returned.
    post(new Runnable() {

      @Override
      public void run() {
        startPlayback();
      }
    });
  }

  /**
   * Each flag setter first makes sure the events object exists and then switches one event on or
   * off; an event reaches scripts only while its flag is true.
   */
  public final void setPlayable(boolean playable) {
    ensureEvents();
    events.setPlayable(playable);
  }

  public final float getPlaybackRate() {
    return player.getPlaybackRate();
  }

  public void setEndable(boolean endable) {
    ensureEvents();
    events.setEndable(endable);
  }

  public final BasePlayer.PlayerState getState() {
    return player.getState();
  }

  public final void setPausable(boolean pausable) {
    ensureEvents();
    events.setPausable(pausable);
  }

  public final int getDuration() {
    return player.getDuration();
  }

  public final void setTimeUpdatable(boolean ok) {
    ensureEvents();
    events.setTimeUpdatable(ok);
  }

  public int getCurrentPosition() {
    return player.getCurrentPosition();
  }

  public final void setWaitable(boolean ok) {
    ensureEvents();
    events.setWaitable(ok);
  }

  public void startPlayback() {
    player.startPlayback();
  }

  public final void setErrorable(boolean arg) {
    ensureEvents();
    events.setErrorable(arg);
  }

  public final void showControls() {
    player.showControls();
  }

  public final void setProgressable(boolean arg) {
    ensureEvents();
    events.setProgressable(arg);
  }

  public final void toggleControls() {
    player.toggleControls();
  }

  @Override
  public void onPlayRequest() {
    play();
  }

  public final void setMetadataLoadable(boolean arg) {
    ensureEvents();
    events.setMetadataLoadable(arg);
  }

  public final void hideFullscreen() {

    // With no dialog ever created there is no fullscreen to leave, so nothing happens.
    if (fullscreenDialog == null) {
      return;
    }

    boolean wasPlaying = isPlaying();
    if (wasPlaying) {
      pauseIfPlaying();
    }
    fullscreenDialog.release();
    fullscreenDialog.dismiss();

    if (!wasPlaying) {
      return;
    }

    // As when entering fullscreen, the restart is posted so that it runs after the dialog has been
    // dismissed.
    post(new Runnable() {

      @Override
      public void run() {
        startPlayback();
      }
    });
  }

  public final boolean isPlaying() {
    return player.isPlaying();
  }

  /**
   * Stops playback and frees the media player; a later play opens the source again.
   */
  public final void release() {
    player.stopPlayback();
  }

  /**
   * Stops the player and removes it, when the view is destroyed.
   */
  public final void stop() {
    player.release();
  }

  @Override
  public String toString() {
    return "[video]";
  }

  @Override
  public void onFullscreenChange(boolean fullscreen) {
    // true enters fullscreen in the player's default mode; false leaves it.
    if (fullscreen) {
      showFullscreen(VideoPlayerView.DEFAULT_MODE);
    } else {
      hideFullscreen();
    }
  }

  @Override
  public void removeView(View view) {
    player.removeView(view);
  }

  @Override
  public void removeViewAt(int index) {
    player.removeViewAt(index);
  }
}
