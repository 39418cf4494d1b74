package com.dorrobex.core.view.widget.canvas.args;

/**
 * The element tuple of one canvas operation: slot 0 stands for the operation name, the operands
 * follow from index 1.
 */
public interface CommandArgs {
    int size();

    Object get(int index);

    /**
     * Any Number is accepted and narrowed, so 2.7 read by getInt gives 2.
     */
    default int getInt(int index) {
        return ((Number) get(index)).intValue();
    }

    default float getFloat(int index) {
        return ((Number) get(index)).floatValue();
    }

    default double getDouble(int index) {
        return ((Number) get(index)).doubleValue();
    }

    default boolean getBoolean(int index) {
        // A '?' slot reads as null; getBoolean throws NullPointerException on it, so only get and
        // getString suit such slots.
        return (Boolean) get(index);
    }

    default String getString(int index) {
        return (String) get(index);
    }
}
