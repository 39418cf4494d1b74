package com.dorrobex.core.style;

/**
 * 数值和单位封装类.
 *
 */
public class NumberValue extends Number {
    private static final long serialVersionUID = -7829404295123527339L;

    private Number value;
    private int type;
    /**
     * -1 means no unit has been set; parseUnitValue and parsePercentage set it.
     */
    private int unit = -1;
    private NumberValue[] children;

    /**
     * constructor method .
     */
    public NumberValue() {
        this(0);
    }

    /**
     * constructor method .
     */
    public NumberValue(Number value) {
        this(value, -1);
    }

    /**
     * constructor method.
     *
     * @param value parsed value.
     * @param type type of the value.
     */
    public NumberValue(Number value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * A single value acts as a one-item list of itself, so callers can treat single values and
     * lists alike.
     */
    public NumberValue[] getChildren() {
        if (children == null) {
            children = new NumberValue[1];
            children[0] = this;
        }
        return children;
    }

    public int getItemCount() {
        return 1;
    }

    /**
     * set unit for this value.
     *
     * @param unitType unit of this value.
     */
    public final void setUnit(int unitType) {
        unit = unitType;
    }

    /**
     * get unit of this value, one of the {@link CssUnits} codes, or -1 when none was set.
     */
    public final int getUnit() {
        return unit;
    }

    /**
     * get type of this value.
     *
     * @return type of current {@link NumberValue} instance.
     */
    public final int getType() {
        return type;
    }

    @Override
    public final double doubleValue() {
        return (value != null) ? value.doubleValue() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NumberValue) {
            NumberValue nv = (NumberValue) o;
            // Compares type and the truncated int only, so 1.2 and 1.8 of the same type are equal;
            // the unit is ignored.
            return nv.type == type && nv.intValue() == intValue();
        }
        // Anything that is not a NumberValue falls back to identity comparison.
        return super.equals(o);
    }

    @Override
    public final float floatValue() {
        return (value != null) ? value.floatValue() : 0.0f;
    }

    @Override
    public final int intValue() {
        return (value != null) ? value.intValue() : 0;
    }

    @Override
    public final long longValue() {
        return (value != null) ? value.longValue() : 0;
    }

    @Override
    public String toString() {
        return String.format("value=%.2f", floatValue());
    }
}
