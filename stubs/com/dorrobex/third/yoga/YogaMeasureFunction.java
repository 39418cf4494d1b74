// Stand-in for the repackaged Yoga flex layout engine (JNI-only, no pure-Java port is served),
// with only the members the app calls.
package com.dorrobex.third.yoga;

/** Measures the content of a leaf node; sizes are NaN when their mode is UNDEFINED. */
public interface YogaMeasureFunction {
    /** Returns the measured width and height. */
    float[] measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                    YogaMeasureMode heightMode);
}
