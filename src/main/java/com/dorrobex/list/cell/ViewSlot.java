package com.dorrobex.list.cell;

import android.view.View;

/**
 * One header or footer slot of a CellAdapter and the view it holds.
 */
class ViewSlot {
    /**
     * Final, so a slot holds the same view for its whole life.
     */
    final View view;

    ViewSlot(View view) {
        this.view = view;
    }
}
