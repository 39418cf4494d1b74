// Stand-in for the repackaged Yoga flex layout engine (JNI-only, no pure-Java port is served),
// with only the members the app calls.
package com.dorrobex.third.yoga;

/** STATIC ignores the offsets, RELATIVE shifts the box by them, ABSOLUTE takes it out of the flow. */
public enum YogaPositionType {
    STATIC, RELATIVE, ABSOLUTE
}
