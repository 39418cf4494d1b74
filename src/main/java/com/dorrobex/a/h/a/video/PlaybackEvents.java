/*
 * Gates script playback events behind one flag per event. Each fire method reaches the module
 * object only when its flag is on and a listener exists. All flags start false, so nothing is sent
 * until a setter enables it. Play and pause go through fireEvent with no data; the others go
 * through callFunction. Progress, metadata and time updates fill one shared EventDetail just
 * before their call.
 */
package com.dorrobex.a.h.a.video;

import com.dorrobex.script.ModuleObject;
import com.dorrobex.a.h.events.EventDetail;

class PlaybackEvents {

  /**
   * Reused for every event that carries data, rather than built per event; each fire method writes
   * the keys it sends before the call.
   */
  private final EventDetail data = new EventDetail();
  private ModuleObject listener;
  private boolean playable;
  private boolean pausable;
  private boolean endable;
  private boolean timeUpdatable;
  private boolean waitable;
  private boolean errorable;
  private boolean progressable;
  private boolean metadataLoadable;

  /**
   * A null listener is accepted; every fire method then does nothing, whatever its flag.
   */
  public PlaybackEvents(ModuleObject listener)  {
    this.listener = listener;
  }

  public void firePlay() {
    if (playable && listener != null) {
      listener.fireEvent("play", null);
    }
  }

  public void setPlayable(boolean playable) {
    this.playable = playable;
  }

  public void firePause() {
    if (pausable && listener != null) {
      listener.fireEvent("pause", null);
    }
  }

  public void setPausable(boolean pausable) {
    this.pausable = pausable;
  }

  public void fireEnded() {
    if (endable && listener != null) {
      listener.callFunction("ended", null);
    }
  }

  public void setEndable(boolean endable) {
    this.endable = endable;
  }

  public void fireWaiting() {
    if (waitable && listener != null) {
      listener.callFunction("waiting", null);
    }
  }

  public void setTimeUpdatable(boolean timeUpdatable) {
    this.timeUpdatable = timeUpdatable;
  }

  public void fireError() {
    if (errorable && listener != null) {
      listener.callFunction("error", null);
    }
  }

  public void setWaitable(boolean waitable) {
    this.waitable = waitable;
  }

  public void setErrorable(boolean errorable) {
    this.errorable = errorable;
  }

  public void fireProgress(int buffered) {
    if (progressable && listener != null) {
      data.putDetail("buffered", buffered);
      listener.callFunction("progress", data);
    }
  }

  public void setProgressable(boolean progressable) {
    this.progressable = progressable;
  }

  public void fireMetadataLoaded(int width, int height, int duration) {
    if (metadataLoadable && listener != null) {
      data.putDetail("width", width);
      data.putDetail("height", height);
      data.putDetail("duration", duration);
      listener.callFunction("loadedmetadata", data);
    }
  }

  public void setMetadataLoadable(boolean metadataLoadable) {
    this.metadataLoadable = metadataLoadable;
  }

  public void fireTimeUpdate(int current, int duration) {
    if (timeUpdatable && listener != null) {
      data.putDetail("currentTime", current);
      data.putDetail("duration", duration);
      listener.callFunction("timeupdate", data);
    }
  }
}
