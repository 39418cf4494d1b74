/*
 * A SeekBar that supports a minimum by storing progress and max shifted by minValue. setMax and
 * setProgress subtract the offset, getRealProgress adds it back, and setMin re-applies both. It
 * draws a round thumb from a GradientDrawable and a thin track tinted layer by layer. On API 22
 * and below the track is narrowed in onMeasure by writing ProgressBar's private height fields and
 * insetting the layers; newer versions set the layer heights once in init.
 */
package com.dorrobex.slider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.a.h.events.KeyValuePair;
import com.dorrobex.core.view.widget.contract.ViewComponent;
import com.dorrobex.progress.ProgressDrawables;
import com.dorrobex.page.ScreenUtil;

import java.lang.reflect.Field;

public class SliderView extends SeekBar implements ViewComponent {
    /**
     * Track thickness in pixels. It is the layer height on newer versions and the band left
     * visible by setTrackInset on older ones.
     */
    static final int TRACK_INSET = ScreenUtil.dpToPx(3.5f);
    private OnSeekBarChangeListener changeListener;
    private GradientDrawable thumb;
    /**
     * Offset subtracted from every value passed to setMax and setProgress. It starts at 0, so the
     * slider acts as a plain SeekBar until setMin is called.
     */
    private int minValue;

    public SliderView(Context context) {
        super(context, null, android.R.attr.seekBarStyle);
        init(context);
    }

    /**
     * Looked up once and shared by every instance. If findProgressField returned null, the
     * exception from using it is caught in setTrackHeight.
     */
    static Field minHeightField;
    static Field maxHeightField;

    /**
     * Returns null instead of throwing when ProgressBar has no field of that name.
     */
    private static Field findProgressField(String name) {
        try {
            Field declaredField = ProgressBar.class.getDeclaredField(name);
            declaredField.setAccessible(true);
            return declaredField;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void init(Context context) {
        // Runs while minValue is still 0, so 100 is stored as is.
        setMax(100);
        setPadding(0, 0, 0, 0);
        setBackground(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false);
        }

        int size = ScreenUtil.dpToPx(28);
        thumb = new GradientDrawable();
        thumb.setSize(size, size);
        thumb.setCornerRadius(size);
        setThumb(thumb);
        setThumbOffset(0);
        // Legacy versions get a complete progress drawable built with the two colours. Newer
        // versions tint the layers of the default drawable.
        if (isLegacyAndroid()) {
            setProgressDrawable(ProgressDrawables.createProgressDrawable(0xFFEBEBEB, 0xFF006BFF, 0));
        } else {
            setProgressColor(0xFF006BFF);
            setTrackColor(0xFFEBEBEB);
        }
        setThumbColor(0xFFFFFFFF);

        // Must follow the drawable setup, since it resizes the layers of whichever progress
        // drawable is now set.
        setLayerHeights(this, TRACK_INSET);
    }

    /**
     * Returns early on API 22 and below, because LayerDrawable.setLayerHeight exists only from API
     * 23.
     */
    private static void setLayerHeights(SeekBar seekBar, int progressHeight) {
        if (isLegacyAndroid()) {
            return;
        }
        Drawable drawable = seekBar.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            int layerCount = layers.getNumberOfLayers();
            for (int i = 0; i < layerCount; i++) {
                layers.setLayerHeight(i, progressHeight);
            }
        }
    }

    // ProgressBar keeps its track height in private fields, so both are set through reflection
    private static void setTrackHeight(SeekBar seekBar, Integer height) {
        try {
            if (maxHeightField == null) {
                maxHeightField = findProgressField("mMaxHeight");
            }
            if (minHeightField == null) {
                minHeightField = findProgressField("mMinHeight");
            }
            // Skips the writes when the height is already current, so repeated measures at one
            // size cost a single read.
            int mMaxHeight = maxHeightField.getInt(seekBar);
            if (height == mMaxHeight) {
                return;
            }
            maxHeightField.set(seekBar, height);
            minHeightField.set(seekBar, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setTrackInset(SeekBar seekBar, int newHeight) {
        setTrackHeight(seekBar, newHeight);
        Drawable drawable = seekBar.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            // If TRACK_INSET were 7 px and the exact height 31 px, each layer would be inset 12 px
            // at top and bottom, leaving a 7 px band centred in the view.
            int insetTop = (newHeight - TRACK_INSET) / 2;
            int layerCount = layers.getNumberOfLayers();
            for (int i = 0; i < layerCount; i++) {
                layers.setLayerInset(i, 0, insetTop, 0, insetTop);
            }
        }
    }

    private static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public KeyValuePair getKeyValue() {
        final String id = ViewBuilder.getViewId(this);
        // Without a view id there is no key to report the value under.
        if (id == null) {
            return null;
        }
        return new KeyValuePair(id, getRealProgress());
    }

    public void setProgressColor(int value) {
        ProgressDrawables.setLayerTint(this, value, android.R.id.progress);
    }

    @Override
    public void clear() {
        // setProgress subtracts min, so with a min above 0 the shifted value is negative. It is
        // clamped, which puts the thumb at the real min.
        setProgress(0);
    }

    public void setSecondaryColor(int value) {
        ProgressDrawables.setLayerTint(this, value, android.R.id.secondaryProgress);
    }

    @Override
    public int getComponentType() {
        return 7;
    }

    public void setTrackColor(int value) {
        ProgressDrawables.setLayerTint(this, value, android.R.id.background);
    }

    public SliderChangeListener getChangeListener() {
        return (SliderChangeListener) changeListener;
    }

    public void setThumbColor(int value) {
        thumb.setColor(value);
    }

    /**
     * With min 10 and stored progress 25 this returns 35.
     */
    public final int getRealProgress() {
        return getProgress() + minValue;
    }

    public void setThumbSize(int size) {
        thumb.setSize(size, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact height is used; other measure modes leave the track untouched.
        if (isLegacyAndroid() && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setTrackInset(this, MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMax(int max) {
        // With min 20, setMax(100) stores 80, so the bar spans real values 20 to 100.
        super.setMax(max - minValue);
    }

    /**
     * Re-applies progress and max so their stored offsets match the new min. The real maximum and
     * real progress are kept.
     */
    @Override
    public void setMin(int min) {
        // Both real values are read with the old minValue before it changes. With max 100 and
        // value 40, setMin(20) stores 80 and 20, which still read as 100 and 40.
        int realProgress = getRealProgress();
        int realMax = getMax() + minValue;
        minValue = min;
        // Order matters: max first, so progress is not clamped to the old span.
        setMax(realMax);
        setProgress(realProgress);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        // Kept so getChangeListener can return it. The cast there assumes a SliderChangeListener.
        this.changeListener = l;
    }

    @Override
    public void setProgress(int progress) {
        // ProgressBar then clamps the shifted value into the range 0 to the stored max.
        super.setProgress(progress - minValue);
    }

    @Override
    public String toString() {
        return "[slider]";
    }

}
