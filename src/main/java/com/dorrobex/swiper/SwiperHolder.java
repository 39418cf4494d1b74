/*
 * Pairs a page view with its position and an optional template name. Holders sort by position.
 */
package com.dorrobex.swiper;

import android.view.View;

class SwiperHolder implements Comparable {
    public final int position;
    public final View view;
    public final String name;

    SwiperHolder(int position, View view, String name) {
        this.position = position;
        this.view = view;
        this.name = name;
    }

    public int comparePosition(SwiperHolder other) {
        return position < other.position ? -1 : position > other.position ? 1 : 0;
    }

    @Override
    public int compareTo(Object o) {
        // The cast means comparing with anything other than a SwiperHolder throws
        // ClassCastException.
        return comparePosition((SwiperHolder) o);
    }
}
