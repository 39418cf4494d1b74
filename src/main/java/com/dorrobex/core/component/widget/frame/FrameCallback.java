/*
 * Forwards frame changes from a frame group to a script object, but only while ready is true.
 * IoOperator creates one per frame group and toggles ready as the change event is enabled or
 * disabled.
 */
package com.dorrobex.core.component.widget.frame;

import com.dorrobex.a.h.events.EventDetail;
import com.dorrobex.bridge.adapter.Callback;
import com.dorrobex.script.ModuleObject;

class FrameCallback implements Callback {

    boolean ready;
    final ModuleObject callback;
    final String frameName; // equals eventName

    FrameCallback(ModuleObject callback, String frameName) {
        this.callback = callback;
        this.frameName = frameName;
    }

    @Override
    public void onFrameChanged(int index, String name) {
        if (!ready) {
            return;
        }
        if (null == callback) {
            return;
        }

        // The detail carries the new index and name. The function called on the script object is
        // named after the event.
        EventDetail detail = new EventDetail();
        detail.putDetail("index", index);
        detail.putDetail("name", name);

        callback.callFunction(frameName, detail);
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }
}
