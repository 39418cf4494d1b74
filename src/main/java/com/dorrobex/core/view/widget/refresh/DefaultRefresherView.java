/*
 * Builds the default pull-to-refresh indicator in code: a spinner centred in a frame whose minimum
 * height sets the band, reported as type 0.
 */
package com.dorrobex.core.view.widget.refresh;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.page.ScreenUtil;

/**
 * The default refresher: a spinner centred in a band 45 dp high.
 */
public class DefaultRefresherView extends FrameLayout implements RefresherView {

    public DefaultRefresherView(ModuleContext context) {
        super(context.getContext());
        // The spinner is 24 dp square, rounded to whole pixels.
        int size = ScreenUtil.dpToPxRounded(24);
        addView(new ProgressBar(getContext()), new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight(ScreenUtil.dpToPxRounded(45));
    }

    @Override
    public int getRefresherType() {
        return 0;
    }
}
