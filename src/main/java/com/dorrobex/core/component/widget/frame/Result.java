/*
 * Operations a frame group view must support: index, preload, name and scroll settings from
 * options, the frame list from load, and a stored change Callback.
 */
package com.dorrobex.core.component.widget.frame;

import com.dorrobex.bridge.adapter.Callback;
import com.dorrobex.bridge.adapter.Request;

import java.util.List;

public interface Result {

    void setIndexWithOptions(int index, boolean scroll, boolean reload);
    void setPreload(int count);
    void setIndex(int index);
    void setName(String name);

    void setScrollEnabled(boolean enabled);
    Callback getCallback();
    void setCallback(Callback cb);
    void setFrames(List<Request> frames);
}
