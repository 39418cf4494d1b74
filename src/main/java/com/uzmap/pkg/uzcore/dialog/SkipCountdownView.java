/*
 * A rounded text view that shows a count followed by a fixed label, and lowers that count by one
 * on each decrement call.
 */
package com.uzmap.pkg.uzcore.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.evdavex.util.ViewBackgrounds;

public class SkipCountdownView extends TextView {
    private int count;

    public SkipCountdownView(Context context, int count) {
        super(context);
        this.count = count;
        // Both gradient stops are the same color, so the fill is solid. The 28dp corner radius is
        // converted to pixels for this device.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-11776948, -11776948});
        drawable.setCornerRadius((float) UZCoreUtil.dipToPix(28));
        ViewBackgrounds.setBackground(this, drawable);
    }

    /**
     * The constructor sets no text, so the view stays blank until this method or decrement is
     * first called.
     */
    public void refreshText() {
        setText(this.count + " 跳过");
    }

    public void decrement() {
        this.count--;
        setText(this.count + " 跳过");
    }

    /**
     * A start count of 3 gives true after 0, 1 or 2 decrements and false after the third.
     */
    public boolean isCountingDown() {
        return this.count > 0;
    }
}
