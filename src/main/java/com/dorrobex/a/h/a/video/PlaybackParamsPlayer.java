/*
 * Sets playback speed through PlaybackParams on API 23 and up, reusing the player's params or new
 * ones. A speed of 0 maps to PAUSE, a positive speed to PLAY, and a negative one leaves the state
 * unchanged.
 */
package com.dorrobex.a.h.a.video;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;

class PlaybackParamsPlayer extends BasePlayer {

  public PlaybackParamsPlayer(Context context) {
    super(context);
  }

  @Override
  protected void applySpeed(float value) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Nothing is applied before preparation; onPrepared calls this again with the stored speed.
      if (mediaPlayer == null) {
        return;
      }
      isPlaying();
      PlaybackParams params = mediaPlayer.getPlaybackParams();
      if (params == null) {
        params = new PlaybackParams();
      }
      params.setSpeed(value);
      mediaPlayer.setPlaybackParams(params);
      // a speed of zero counts as paused
      if (0.0f == value) {
        setState(PlayerState.PAUSE);
      } else if (value > 0) {
        setState(PlayerState.PLAY);
      }
    }
  }
}
