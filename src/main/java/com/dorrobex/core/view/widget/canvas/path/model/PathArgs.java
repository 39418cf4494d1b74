package com.dorrobex.core.view.widget.canvas.path.model;

/**
 * The value pools of one action list, shared by all its operations: doubles, booleans, Strings
 * and ints, each read from the front in operation order.
 */
public class PathArgs {
    /**
     * The arrays are held as given, with no copy made here. An index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private final double[] doubles;
    private final boolean[] booleans;
    private final String[] strings;
    private final int[] ints;

    public PathArgs(double[] doubles, boolean[] booleans, String[] strings, int[] ints) {
        this.doubles = doubles;
        this.booleans = booleans;
        this.strings = strings;
        this.ints = ints;
    }

    public double getDouble(int index) {
        return doubles[index];
    }

    public boolean getBoolean(int index) {
        return booleans[index];
    }

    public String getString(int index) {
        return strings[index];
    }

    public int getInt(int index) {
        return ints[index];
    }
}
