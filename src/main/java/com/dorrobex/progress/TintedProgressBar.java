/*
 * Horizontal ProgressBar that starts with the three-layer drawable from ProgressDrawables. It
 * shifts progress and max down by a stored min. The active flag is passed as the animate argument
 * on Android 7.0 and above. The active mode is only stored.
 */
package com.dorrobex.progress;

import android.content.Context;
import android.os.Build;
import android.widget.ProgressBar;

public class TintedProgressBar extends ProgressBar{
    String activeMode;
    private boolean active;
    private int min;
    public TintedProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        applyDefaultStyle();
    }

    private void applyDefaultStyle() {
        setProgressDrawable(ProgressDrawables.createProgressDrawable(0xFFEBEBEB, 0xFF006BFF, 0));
    }

    public void setPercent(int percent) {
        // A percent is a share of the bar, whatever its max.
        percent = percent * getMax() / 100;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.setProgress(percent);
        } else {
            super.setProgress(percent, active);
        }
    }

    public void setActiveMode(String mode) {
        activeMode = mode;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setProgressColor(int progressColor) {
        ProgressDrawables.setLayerTint(this, progressColor, android.R.id.progress);
    }

    public void setTrackColor(int color) {
        ProgressDrawables.setLayerTint(this, color, android.R.id.background);
    }



    @Override
    public synchronized void setMax(int max) {
        // For example, with min 10, setMax(110) stores 100.
        super.setMax(max - min);
    }

    @Override
    public void setMin(int min) {
        // Sends the stored progress and max back through the overrides below, which subtract the
        // new min from them.
        this.min = min;
        setProgress(getProgress());
        setMax(getMax());
    }

    @Override
    public void setProgress(int progress) {
        // Below Android 7.0 there is no animate parameter, so active has no effect there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.setProgress(progress - min);
        } else {
            super.setProgress(progress - min, active);
        }
    }

    @Override
    public String toString() {
        return "[progress]";
    }
}
