/*
 * Robolectric tests of a `PickerPopup` that is filled, shown and dismissed several times on one
 * instance. The tests check that each reopening shows the latest data, that a kept row stays
 * selected, and that the column count follows the data. They read the wheel by searching the
 * latest dialog's view tree.
 */
package com.dorrobex.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A picker opened again shows the data the page set while it was closed; the selected row stays
 * selected while the new data still has it, else the last row is.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerPopupTest {

    /**
     * Builds picker data with a single column holding the given rows.
     */
    private static PickerData rows(String... texts) {
        return new PickerData(new ArrayList<List<Object>>(Arrays.asList(new ArrayList<Object>(Arrays.asList(texts)))));
    }

    /**
     * Returns the first column found in the most recent dialog, which is the leftmost wheel when
     * there are several.
     */
    private static PickerColumn wheel() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void aReopenedPickerShowsTheNewDataAndAKeptSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picks = new ArrayList<>();
        PickerPopup popup = new PickerPopup();
        popup.setOnPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(int which, List<PickerItem> items) {
                picks.add(which + ":" + items.get(0).getSelectedIndex());
            }
        });
        popup.showWithData(activity, rows("a", "b", "c"));
        popup.show();
        // Index 2 is selected while the popup is open, which makes "c" the selection that must
        // carry over.
        popup.setSelectedIndexes(Arrays.asList(2));
        popup.dismiss();

        popup.showWithData(activity, rows("x", "y", "z", "w"));
        popup.show();
        assertEquals("x", wheel().getText(0));
        // Index 2 still exists among four rows, so the selection stays on it, at "z".
        assertEquals("z", wheel().getSelectedText());
        popup.dismiss();

        popup.showWithData(activity, rows("one", "two"));
        popup.show();
        ShadowLooper.idleMainLooper();
        // The two-row data has no index 2, so the selection falls to the last row, index 1.
        assertEquals("two", wheel().getSelectedText());
        wheel().getRootView().findViewById(-1627127800).performClick();
        // The listener receives the clicked view's id as `which`, followed by the selected index
        // 1.
        assertEquals("[-1627127800:1]", picks.toString());
    }

    @Test
    public void aPickerGoingFromTwoColumnsToOneShowsOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PickerPopup popup = new PickerPopup();
        popup.showWithData(activity, new PickerData(new ArrayList<List<Object>>(Arrays.asList(
                new ArrayList<Object>(Arrays.asList("a", "b")), new ArrayList<Object>(Arrays.asList("c"))))));
        popup.show();
        popup.dismiss();

        popup.showWithData(activity, rows("x", "y"));
        popup.show();
        // The first opening had two columns. The assertion checks that the second column is gone.
        assertEquals(1, ((PickerColumns) wheel().getParent()).getColumnCount());
    }

    /**
     * Searches depth-first in child order and returns the first match, or null when the tree has
     * no column.
     */
    private static PickerColumn find(View view) {
        if (view instanceof PickerColumn) {
            return (PickerColumn) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PickerColumn found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
