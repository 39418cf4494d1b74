/*
 * Makes the list's item animator: each createDefault call returns a new DefaultItemAnimator with
 * the support library's standard animations.
 */
package com.dorrobex.list.cell;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animators of the list.
 */
final class ListAnimators {

    private ListAnimators() {
    }

    static RecyclerView.ItemAnimator createDefault() {
        return new DefaultItemAnimator();
    }
}
