// Stand-in for the repackaged Yoga flex layout engine (JNI-only, no pure-Java port is served),
// with only the members the app calls.
package com.dorrobex.third.yoga;

/** How a measure function reads a size: ignored, exact, or an upper bound. */
public enum YogaMeasureMode {
    UNDEFINED, EXACTLY, AT_MOST
}
