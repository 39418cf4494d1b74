/*
 * Turns SeekBar callbacks into script events on the slider's view-tree object. A user-driven
 * progress change sends "changing" and the end of a touch drag sends "change", each carrying the
 * slider's real value. Both events stay off until the setters turn them on.
 */
package com.dorrobex.slider;

import android.widget.SeekBar;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.events.EventDetail;

public class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    private final ModuleContext bridge;
    private boolean changeEnabled;
    private boolean changingEnabled;

    public SliderChangeListener(ModuleContext pageRegistry) {
        this.bridge = pageRegistry;
    }

    public void setChangeEnabled(boolean enabled) {
        this.changeEnabled = enabled;
    }

    public void setChangingEnabled(boolean enabled) {
        this.changingEnabled = enabled;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls pass fromUser as false, so they never raise "changing".
        if (changingEnabled && fromUser) {
            EventDetail detail = new EventDetail();
            // getRealProgress adds the slider's min, so with min 10 and stored progress 5 the
            // event value is 15. The cast requires this listener to be attached to a SliderView.
            detail.putDetail("value", ((SliderView) seekBar).getRealProgress());
            bridge.getViewTree().getInfoByObject(seekBar).callFunction("changing", detail);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // This fires on every touch release, even when the value did not move during the drag.
        if (changeEnabled) {
            EventDetail detail = new EventDetail();
            detail.putDetail("value", ((SliderView) seekBar).getRealProgress());
            bridge.getViewTree().getInfoByObject(seekBar).callFunction("change", detail);
        }
    }
}
