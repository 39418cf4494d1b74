// Stand-in for the repackaged Yoga flex layout engine (JNI-only, no pure-Java port is served),
// with only the members the app calls.
package com.dorrobex.third.yoga;

public enum YogaUnit {
    UNDEFINED, POINT, PERCENT, AUTO
}
