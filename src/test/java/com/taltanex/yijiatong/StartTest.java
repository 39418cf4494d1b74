/*
 * Launches MainActivity with no script, checks that the start page shows its title and a visible,
 * laid-out Tap text, then taps it. The page should then count one tap and the console should log
 * it.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** S1: the launcher opens the start page in the native UI engine and shows it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theStartPageShowsAndAnswersATap() {
        ActivityController<MainActivity> app = PageRunner.launch(null);
        View root = app.get().getWindow().getDecorView();
        assertNotNull(PageRunner.findText(root, "YiJiaTong"));
        TextView tap = PageRunner.findText(root, "Tap");
        // A width above zero shows layout has run, not only that the view exists.
        assertTrue(tap.isShown() && tap.getWidth() > 0);

        tap.performClick();
        PageRunner.settle();

        assertNotNull(PageRunner.findText(root, "Tapped 1 time."));
        assertEquals("tapped 1", PageRunner.console().get(0).replaceAll("^.*:\\d+ ", ""));
    }
}
