/*
 * A flag checked in onTouchEvent controls whether the list scrolls. Each colour call installs an
 * edge-effect factory that replaces the default glow.
 */
package com.dorrobex.list.cell;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EdgeEffect;

/**
 * The recycler of a CellListView: touch scrolling can be turned off, and the over-scroll glow can
 * take the page's colour.
 */
class CellRecyclerView extends RecyclerView {
    /**
     * Starts true, so a new list scrolls until setTouchEnabled(false) is called.
     */
    private boolean touchEnabled = true;

    CellRecyclerView(Context context) {
        super(context);
    }

    void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Below API 21 EdgeEffect has no colour setter, so the default glow stays.
     */
    void setEdgeColor(final int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // RecyclerView asks the factory for each edge, and every edge gets a new EdgeEffect tinted
        // with the captured colour. A later call replaces the factory.
        setEdgeEffectFactory(new EdgeEffectFactory() {
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                EdgeEffect effect = new EdgeEffect(view.getContext());
                effect.setColor(color);
                return effect;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the event while disabled keeps the list from scrolling.
        if (!touchEnabled) return true;
        return super.onTouchEvent(event);
    }
}
