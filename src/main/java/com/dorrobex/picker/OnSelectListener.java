package com.dorrobex.picker;

import java.util.List;

/**
 * Receives the selected item of each column that changed.
 */
public interface OnSelectListener {
    /**
     * Only columns that changed are included, so the list can be shorter than the column count.
     */
    void onSelect(List<PickerItem> items);
}
