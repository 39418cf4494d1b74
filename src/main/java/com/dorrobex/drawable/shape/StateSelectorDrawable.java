/*
 * Keeps a state-to-drawable map beside the normal StateListDrawable entries so a drawable can be
 * looked up by state value and a copy can be built with one state's drawable swapped. Every
 * addState call feeds both the parent list and the map, and withDrawableForState rebuilds a new
 * selector only from that map.
 */
package com.dorrobex.drawable.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

public class StateSelectorDrawable extends StateListDrawable {

    /**
     * Mirrors each single state of every non-empty state set added so far; a set with several
     * states maps each of them to the same drawable.
     */
    private SparseArray<Drawable> stateDrawables = new SparseArray<>();

    // Builds a new selector from the stored states, with the drawable of one state replaced.
    public StateSelectorDrawable withDrawableForState(int stateToReplace,
                                                      Drawable newDrawable) {
        // The copy is built from the map alone, so entries added with a null or empty state set
        // are not carried over, and a multi-state entry comes back as separate one-state entries;
        // SparseArray iterates keys in ascending order, which fixes the order the copy's states
        // are added and matched in.
        SparseArray<Drawable> stateDrawables = this.stateDrawables;
        int stateDrawableCount = stateDrawables.size();
        StateSelectorDrawable stateSelector = new StateSelectorDrawable();

        for (int stateIndex = 0; stateIndex < stateDrawableCount; stateIndex++) {
            int state = stateDrawables.keyAt(stateIndex);
            Drawable content = stateDrawables.valueAt(stateIndex);

            if (state == stateToReplace) {
                content = newDrawable;
            }

            // the key -1 is added back with an empty state set
            int[] attrs = new int[0];
            if (state != -1) {
                attrs = new int[] { state };
            }
            stateSelector.addState(attrs, content);
        }

        return stateSelector;
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        // The parent always receives the entry, even when the state set is empty and nothing is
        // recorded in the map below.
        super.addState(stateSet, drawable);

        if (stateSet == null || stateSet.length == 0) {
            return;
        }

        for (int state : stateSet) {
            stateDrawables.put(state, drawable);
        }

    }

    @Override
    public Drawable getStateDrawable(int state) {
        // Looks up by state value in the map, not by list index; a state never added through a
        // non-empty set yields null.
        return stateDrawables.get(state);
    }
}
