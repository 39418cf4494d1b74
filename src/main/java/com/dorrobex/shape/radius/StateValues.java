/*
 * Keeps up to seven values of one type, each with a set flag, and resolves reads through fallback
 * slots. Subclasses define equality, which setValue uses to report whether a write changed
 * anything.
 */
package com.dorrobex.shape.radius;

public abstract class StateValues<T> extends ShapeBase {
    /**
     * Indexes run from 0 to 6; any other index throws from the array access.
     */
    private final Object[] values = createValues();
    private final boolean[] isSetFlags = createFlags();
    private Object[] fallback = null;

    private boolean isSet(int index){
        return isSetFlags[index];
    }

    private static Object[] createValues(){
        return new Object[7];
    }

    private static boolean[] createFlags(){
        boolean[] flags = new boolean[7];
        for(int i = 0; i < 7; i++){
            flags[i] = false;
        }
        return flags;
    }

    /**
     * true if value changed
     */
    public boolean setValue(int index, T value) {
        // Writing an equal value again returns false and leaves the slot as it is; a first write
        // always reports a change.
        if (isSet(index)) {
            if (valuesEqual((T) values[index], value)) {
                return false;
            }
        }
        values[index] = value;
        isSetFlags[index] = true;
        return true;
    }

    protected abstract boolean valuesEqual(T v1, T v2);

    public T getValue(int index, T defaultValue) {
        // an unset index falls back to its group slot, then to the shared slot 6
        int fallbackIndex;
        switch (index) {
            case 1:
            case 3:
                fallbackIndex = 4;
                break;
            case 0:
            case 2:
                fallbackIndex = 5;
                break;
            default:
                fallbackIndex = 6;
        }

        // Example: reading 3 with slots 3 and 4 unset but slot 6 set returns slot 6. Reading 4, 5
        // or 6 while unset goes straight to slot 6.
        if(isSet(index)){
            return (T) values[index];
        }

        if(isSet(fallbackIndex)){
            return (T) values[fallbackIndex];
        }

        if(isSet(6)){
            return (T) values[6];
        }

        // The per-index fallback array is consulted only after every slot on the path is unset.
        if(null != fallback){
            return (T)fallback[index];
        }

        return defaultValue;
    }

    @Override
    public String toString() {
        return values.toString() + "-" + isSetFlags + (null == fallback ? "[]" : fallback);
    }
}
