/*
 * A Spinner that also reports selecting the position that is already selected. The base class does
 * not pass that case to its listener.
 */
package com.dorrobex.selectpicker;

import android.content.Context;
import android.widget.Spinner;

class SelectSpinner extends Spinner {
    SelectSpinner(Context context) {
        super(context);
    }

    private void notifySelected(int position) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null) {
            // The listener is called directly with id 0. The child view can be null when the
            // position has no laid-out child.
            listener.onItemSelected(this, getChildAt(position), position, 0);
        }
    }

    @Override
    public void setSelection(int position) {
        // The old position is read before the call, so the unchanged case can be detected
        // afterwards.
        int old = getSelectedItemPosition();
        super.setSelection(position);
        if (old == position) {
            notifySelected(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        int old = getSelectedItemPosition();
        super.setSelection(position, animate);
        if (old == position) {
            // if the position is not changed, it cannot trigger listener call,
            // we notify it manually.
            notifySelected(position);
        }
    }
}
