// Stand-in for the repackaged Yoga flex layout engine (JNI-only, no pure-Java port is served),
// with only the members the app calls.
package com.dorrobex.third.yoga;

/** A length: points, a percentage of the parent, auto, or undefined. */
public class YogaValue {
    public static final YogaValue UNDEFINED = new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
    public static final YogaValue AUTO = new YogaValue(Float.NaN, YogaUnit.AUTO);

    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public static YogaValue point(float value) {
        return new YogaValue(value, YogaUnit.POINT);
    }

    public static YogaValue percent(float value) {
        return new YogaValue(value, YogaUnit.PERCENT);
    }

    @Override
    public String toString() {
        // Points print with "px" here; Yoga prints the bare number.
        return unit == YogaUnit.POINT ? value + "px" : unit == YogaUnit.PERCENT ? value + "%"
                : unit.name().toLowerCase();
    }
}
