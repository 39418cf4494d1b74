/*
 * Sends refresher events from a RefreshLayout to its script object, which is looked up once in the
 * view tree when this object is constructed. Each event is gated by a flag set from outside, and
 * if no script object was found nothing is sent.
 */
package com.dorrobex.a.h.a.w.scroll;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.core.view.widget.refresh.RefreshLayout;

public class ScrollRefresher {
    private final RefreshLayout scrollView;
    private ModuleContext context;
    private boolean refreshing;
    private boolean restoring;
    private ModuleObject emitter;

    public ScrollRefresher(ModuleContext context, RefreshLayout scrollView) {
        this.context = context;
        this.scrollView = scrollView;
        emitter = context.getViewTree().getInfoByObject(this.scrollView);
    }

    public void emitRefresh() {
        if (refreshing) {
            if (emitter != null) emitter.callFunction("refresherrefresh", null);
        }
    }

    /**
     * Gates emitRefresh; setRestoreEnabled gates emitRestore the same way.
     */
    public void setRefresherEnabled(boolean isEnabled) {
        refreshing = isEnabled;
    }

    public void onAttach() {

    }

    public void setRestoreEnabled(boolean enabled) {
        restoring = enabled;
    }

    public void emitRestore() {
        if (restoring) {

            if (emitter != null) emitter.callFunction("refresherrestore", null);
        }
    }

    public void onDetach() {

    }
}
