// Stand-in for the repackaged Yoga flex layout engine (JNI-only, no pure-Java port is served),
// with only the members the app calls.
package com.dorrobex.third.yoga;

/** Item alignment (align-items, align-self) and line alignment (align-content). */
public enum YogaAlign {
    AUTO, FLEX_START, FLEX_END, CENTER, BASELINE, STRETCH, SPACE_BETWEEN, SPACE_AROUND
}
