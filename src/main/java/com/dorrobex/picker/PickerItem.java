/*
 * Holds one column's selection, as its column index, selected position and text, for reporting to
 * listeners.
 */
package com.dorrobex.picker;

/**
 *  Caches the selected item of a picker column.
 */
public class PickerItem {
    private int column = 0;
    private int selectedIndex = 0;
    private String text;

    public PickerItem(int column) {
        this.column = column;
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setText(String text) {
        this.text = text;
    }
    public int getColumn() {
        return column;
    }
}
