/*
 * Fallback Result that IoOperator uses when the page info supplies none. Every setter has an empty
 * body and getCallback returns null, so this view keeps no frames, index or callback.
 */
package com.dorrobex.core.component.widget.frame;

import android.content.Context;
import android.widget.FrameLayout;

import com.dorrobex.bridge.adapter.Callback;
import com.dorrobex.bridge.adapter.Request;

import java.util.List;

public class FrameGroupLayout extends FrameLayout implements Result {

    public FrameGroupLayout(Context context) {
        super(context);
    }

    @Override
    public void setScrollEnabled(boolean scrollEnabled) {

    }

    /**
     * Because this returns null, IoOperator builds a new FrameCallback each time the change event
     * is handled for this view.
     */
    @Override
    public Callback getCallback() {
        return null;
    }

    @Override
    public void setCallback(Callback callback) {

    }

    @Override
    public void setFrames(List<Request> frames) {

    }

    @Override
    public void setIndexWithOptions(int index, boolean scroll, boolean reload) {

    }

    @Override
    public void setPreload(int count) {

    }

    @Override
    public void setIndex(int index) {

    }

    @Override
    public void setName(String name) {

    }


}
