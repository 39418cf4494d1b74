package com.dorrobex.core.view.widget.container;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plain frame around a component's inner view.
 */
public class ContainerView extends FrameLayout {
    /**
     * Takes a plain Context rather than a ModuleContext.
     */
    public ContainerView(Context context) {
        super(context);
    }
}
