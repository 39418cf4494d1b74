/*
 * Wraps a media player view that listens to its own MediaPlayer callbacks and turns them into a
 * PlayerState plus notifications to four listener lists: state, progress, time and video size. The
 * MediaPlayer reference is assigned in onPrepared, so looping, mute and speed are kept in fields
 * and applied there; calls guarded on mediaPlayer only store their value before that. While
 * playing, a runnable posted on the view reports elapsed time, total time and a per-mille share to
 * time listeners, timed to whole seconds. create picks a subclass that can change speed on API 23
 * and up.
 */
package com.dorrobex.a.h.a.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Build;

import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.core.view.widget.video.player.MediaPlayerBase;
import com.dorrobex.core.view.widget.video.player.VideoSource;

import java.util.ArrayList;
import java.util.List;

class BasePlayer extends MediaPlayerBase
                 implements OnBufferingUpdateListener,
                            OnCompletionListener,
                            OnErrorListener,
                            OnInfoListener,
                            OnPreparedListener,
                            OnVideoSizeChangedListener {

  /**
   * STALE is set when buffering starts, FINISH on completion and FAIL on error; PLAY and PAUSE
   * follow play, pause and the info callbacks.
   */
  public static enum PlayerState {
    EMPTY, OPEN, READY, STALE, PLAY, PAUSE, FAIL, FINISH
  }

  public interface StateListener {
    void onStateChanged(PlayerState state);
  }

  /**
   * onProgress gets the value passed to setPosition: this class passes 1 when playback starts or
   * resumes and 0 when it pauses, stalls, finishes or fails.
   */
  public interface ProgressListener {
    void onProgress(int position);
  }

  /**
   * proportion is elapsed per mille of total, for example 30000 ms of 120000 ms gives 250;
   * buffered is the percent reported by MediaPlayer.
   */
  public interface TimeListener {
    void onTimeUpdate(int elapsed, int total, int proportion);
    void onBufferUpdate(int buffered);
  }

  public interface VideoSizeListener {
    void onVideoSize(int width, int height, int duration);
  }

  protected MediaPlayer mediaPlayer;
  /**
   * Set by pauseForDetach to whether playback was running, and read by resumeIfPaused to decide
   * whether to play again.
   */
  boolean resumeOnAttach;

  // Reports the position and reschedules itself at the next whole second while playing.
  private final Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      int position = updateProgress();
      if (isPlaying()) {
        // The delay lands the next report on a whole second: at 4300 ms it waits 700 ms to reach
        // 5000. Once playback stops, the chain is not posted again.
        postDelayed(progressUpdater, 1000 - position % 1000);
      }
    }
  };

  private final List<StateListener> stateListeners;
  private final List<ProgressListener> progressListeners;
  private final List<TimeListener> timeListeners;
  private final List<VideoSizeListener> videoSizeListeners;
  private PlayerState state;
  /**
   * Last value given to setPosition; the calls in this class pass 1 for playing and 0 otherwise.
   */
  private float position;
  private boolean playWhenReady = false;
  private boolean looping = false;
  private boolean muted = false;

  /**
   * Boxed so that null means no speed was requested; onPrepared applies it only when it is
   * non-null.
   */
  private Float speed;
  private int bufferPercent;
  /**
   * Kept so that setSource can seek again when a new source is opened.
   */
  private int startPosition;

  public BasePlayer(Context context) {
    super(context);
    stateListeners = new ArrayList<StateListener>();
    progressListeners = new ArrayList<ProgressListener>();
    timeListeners = new ArrayList<TimeListener>();
    videoSizeListeners = new ArrayList<VideoSizeListener>();
    registerListener((OnInfoListener) this);
    registerListener((OnPreparedListener) this);
    registerListener((OnErrorListener) this);
    registerListener((OnCompletionListener) this);
    registerListener((OnVideoSizeChangedListener) this);
    registerListener((OnBufferingUpdateListener) this);
    state = PlayerState.EMPTY;
  }

  /**
   * On API 23 (M) and up this returns the subclass that sets speed through PlaybackParams; on
   * older versions applySpeed stays a no-op.
   */
  static BasePlayer create(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return new PlaybackParamsPlayer(context);
    }
    return new BasePlayer(context);
  }

  private void dispatchTime(int elapsed, int total, int permille) {
    for (int i = 0; i < timeListeners.size(); i++) {
      timeListeners.get(i).onTimeUpdate(elapsed, total, permille);
    }
  }

  private void dispatchVideoSize(int width, int height, int duration) {
    for (int i = 0; i < videoSizeListeners.size(); i++) {
      videoSizeListeners.get(i).onVideoSize(width, height, duration);
    }
  }

  private void startUpdating() {
    // Removing first leaves at most one update chain pending, so repeated play calls do not
    // multiply the reports.
    removeCallbacks(progressUpdater);
    post(progressUpdater);
  }

  private int updateProgress() {
    // Before a player is prepared there is nothing to report, so 0 is returned and no time
    // listener is called.
    if (mediaPlayer == null) {
      return 0;
    }
    int elapsed = getCurrentPosition();
    int duration = getDuration();
    // A zero or negative duration (unknown length) skips the dispatch, which also avoids dividing
    // by zero.
    if (duration > 0) {
      // The long multiply keeps elapsed * 1000 from overflowing an int, which would happen past
      // about 2147483 ms (about 35 minutes).
      int permille = (int) ((long) elapsed * 1000L / duration);
      dispatchTime(elapsed, duration, permille);
    }
    return elapsed;
  }

  private void dispatchBuffer() {
    for (int i = 0; i < timeListeners.size(); i++) {
      timeListeners.get(i).onBufferUpdate(bufferPercent);
    }
  }

  @Override
  public void play() {
    // Only PAUSE and FINISH change state here; from FINISH the state goes back to OPEN, and in
    // other cases PLAY is left to onInfo.
    setPosition(1);
    if (this.state == PlayerState.PAUSE) {
      setState(PlayerState.PLAY);
    } else if (this.state == PlayerState.FINISH) {
      setState(PlayerState.OPEN);
    }
    super.play();
    // Progress updates start only once a player is prepared.
    if (mediaPlayer != null) {
      startUpdating();
    }
  }

  protected void applySpeed(float value) {
  }

  public void setStartPosition(int position) {
    this.startPosition = position;
    // A zero or negative start position skips the seek.
    if (position > 0) {
      seekTo(position);
    }
  }

  public void setSource(Uri uri) {
    // The old player reference is dropped, so the calls guarded on mediaPlayer do nothing until a
    // new source is prepared.
    mediaPlayer = null;
    // A null uri empties the player; otherwise it stays OPEN until onPrepared moves it to READY.
    if (uri == null) {
      setState(PlayerState.EMPTY);
    } else {
      setState(PlayerState.OPEN);
      openSource(uri);
      // Opening drops a pending seek, so the start position is sought again for the new source.
      setStartPosition(startPosition);
    }
  }

  public void setVideoSource(VideoSource source) {
    if (source != null) {
      openSource(source);
    } else {
      openSource((VideoSource) null);
    }
  }

  public void addVideoSizeListener(VideoSizeListener listener) {
    videoSizeListeners.add(listener);
  }

  public void addProgressListener(ProgressListener listener) {
    progressListeners.add(listener);
  }

  protected void setState(PlayerState state) {
    // Listeners hear only real changes; setting the current state again notifies no one.
    if (this.state != state) {
      this.state = state;
      for (int i = 0; i < stateListeners.size(); i++) {
        stateListeners.get(i).onStateChanged(this.state);
      }
    }
  }

  public void addStateListener(StateListener listener) {
    stateListeners.add(listener);
  }

  public void addTimeListener(TimeListener listener) {
    timeListeners.add(listener);
  }

  public void setSpeed(Float speed) {
    // The stored speed is applied again in onPrepared, so a speed set before preparation still
    // takes effect.
    if (this.speed != speed) {
      this.speed = speed;
      applySpeed(this.speed);
    }
  }

  public void setLooping(boolean looping) {
    this.looping = looping;
    // Before preparation the flag is only stored; onPrepared passes it to the new player.
    if (mediaPlayer != null) {
      mediaPlayer.setLooping(looping);
    }
  }

  @Override
  public void pause() {
    // The state is set before the player pauses, so an info callback that still sees the player
    // running keeps PAUSE instead of switching back to PLAY.
    setState(PlayerState.PAUSE);
    setPosition(0);
    super.pause();
  }

  public float getPosition() {
    return position;
  }

  protected void setPosition(int position) {
    this.position = position;
    for (int i = 0; i < progressListeners.size(); i++) {
      progressListeners.get(i).onProgress(position);
    }
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
    if (mediaPlayer != null) {
      // 0 silences both channels; 1 is full volume.
      float volume = muted ? 0 : 1;
      mediaPlayer.setVolume(volume, volume);
    }
  }

  /**
   * Dropping the player reference makes the guarded calls do nothing until a new player is
   * prepared.
   */
  public void stopUpdating() {
    removeCallbacks(progressUpdater);
    stopPlayback();
    mediaPlayer = null;
  }

  public void pauseForDetach() {
    // The assignment records whether playback was running, so resumeIfPaused restarts only
    // playback that this call paused.
    if (resumeOnAttach = isPlaying()) {
      pause();
    }
  }

  public void resumeIfPaused() {
    if (resumeOnAttach) {
      play();
    }
  }

  public PlayerState getState() {
    return state;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    // Repeated percentages are ignored, so time listeners hear only changes in the buffered
    // amount.
    if (bufferPercent != percent) {
      bufferPercent = percent;
      dispatchBuffer();
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    setState(PlayerState.FINISH);
    setPosition(0);
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    setState(PlayerState.FAIL);
    setPosition(0);
    // Returning true reports the error as handled to MediaPlayer.
    return true;
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
      // Once the first frame renders, the background is cleared to transparent (color 0) so the
      // video shows through.
      setBackgroundColor(0);
    }
    switch (what) {
      case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
      case MediaPlayer.MEDIA_INFO_BUFFERING_END:
        // Rendering start and buffering end both mean frames flow again; the state then follows
        // whether the player is actually running.
        if (mp.isPlaying()) {
          if (PlayerState.PAUSE == state) {
            // a pause was already requested, so keep the paused state
            return true;
          }
          setState(PlayerState.PLAY);
          setPosition(1);
        } else {
          setState(PlayerState.PAUSE);
          setPosition(0);
        }
        break;
      // A buffering stall marks STALE and reports 0 to progress listeners until buffering ends.
      case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        setState(PlayerState.STALE);
        setPosition(0);
        break;
    }
    return true;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // A callback for the player already held is ignored, so setup and READY happen once per
    // prepared player.
    if (mediaPlayer != mp) {
      mediaPlayer = mp;
      mediaPlayer.setLooping(looping);
      dispatchVideoSize(mp.getVideoWidth(), mp.getVideoHeight(), mp.getDuration());
      setState(PlayerState.READY);
      if (playWhenReady) {
        play();
      }
      // If setMuted() called before MediaPlayer prepared, we need to set
      // this here.
      mediaPlayer.setVolume( muted ? 0 : 1, muted ? 0 : 1);
      // If setSpeed() called before MediaPlayer prepared, we need to set
      // this here.
      if (speed != null) {
        applySpeed(speed);
      }
    }
  }

  /**
   * A size change asks the parent, which must be a BaseCanvasView or the cast throws, to lay this
   * view out again.
   */
  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    ((BaseCanvasView) getParent()).requestChildLayout(this);
  }

  // Up to API 28, the window becoming invisible is not passed on.
  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || visibility == VISIBLE) {
      super.onWindowVisibilityChanged(visibility);
    }
  }
}
