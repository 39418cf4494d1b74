/*
 * Receives clicks and long presses on list rows, each with the row's position.
 */
package com.dorrobex.list.cell;

import android.view.View;

public interface ListItemClickListener {
    void onItemLongClick(View view, int position);
    void onItemClick(View view, View view1, int position);
}
