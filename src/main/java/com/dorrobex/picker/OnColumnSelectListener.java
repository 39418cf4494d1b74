package com.dorrobex.picker;

/**
 * Receives the row a column settled on after scrolling.
 */
public interface OnColumnSelectListener {
    /**
     * text is the row's text and index is its position in the column's items.
     */
    void onColumnSelect(PickerColumn column, String text, int index);
}
