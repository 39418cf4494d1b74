/*
 * An EventSink that also reports line and span counts, takes an IntListener, and defines pixel
 * heights computed from screen metrics.
 */
package com.dorrobex.core.view.widget.panel;

import com.dorrobex.page.ScreenUtil;

public interface SpanHost extends EventSink {

    int LINE_HEIGHT_A = ScreenUtil.dpToPxRounded(65);

    int LINE_HEIGHT_B = ScreenUtil.dpToPxRounded(44);
    
    /**
     * Two thirds of the screen height, computed once when the interface is initialized.
     */
    int LINE_HEIGHT = (ScreenUtil.getScreenHeight() / 3 * 2);

    void setListener(IntListener listener);

    int getLineCount();
    
    int getSpanCount();
}
