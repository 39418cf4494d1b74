/*
 * Maps the names none, columnWidth and spacingWidth to the three modes, each carrying an int
 * value; any other name gives NONE, while a null name throws.
 */
package com.dorrobex.list.cell;

public enum ColumnMode {
    NONE(0),
    COLUMN_WIDTH(1),
    SPACING_WIDTH(2);

    private final int value;

    ColumnMode(int value) {
        this.value = value;
    }

    public static ColumnMode fromName(String name) {
        switch (name) {
            case "none":
                return NONE;
            case "columnWidth":
                return COLUMN_WIDTH;
            case "spacingWidth":
                return SPACING_WIDTH;
        }
        return NONE;
    }
}
