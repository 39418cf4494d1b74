package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * C16: a safe-area at the top of the window takes the status bar's height (24 px here), as its
 * own height when empty or as top padding above its children; below the action bar it stays as is.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeAreaTest {

    /** Opens the page with the title in the page or the safe-area and hides the action bar. */
    private static View open(String inBar) {
        // inBar names the title's parent: 'page' leaves the safe-area empty, 'bar' puts the title
        // inside it.
        Activity activity = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.create('bar', 'safe-area', {});\n"
                + "ui.update('bar', {parent: 'page'});\n"
                + "ui.create('title', 'text', {text: 'Title', style: 'height: 30px'});\n"
                + "ui.update('title', {parent: '" + inBar + "'});\n").get();
        View title = PageRunner.findText(activity.getWindow().getDecorView(), "Title");
        // Below the action bar the safe-area adds nothing. It is 30 px high holding the title and
        // 0 when empty.
        assertEquals(inBar.equals("bar") ? 30 : 0, bar(title).getHeight());
        // Hiding the action bar brings the safe-area to the top of the window, where it takes the
        // status bar's height.
        activity.getActionBar().hide();
        PageRunner.settle();
        return title;
    }

    /**
     * The safe-area is created before the title. So if the title is its parent's first child, that
     * parent is the safe-area; otherwise the safe-area is the parent's first child.
     */
    private static View bar(View title) {
        ViewGroup parent = (ViewGroup) title.getParent();
        return parent.getChildAt(0) == title ? parent : parent.getChildAt(0);
    }

    @Test
    public void aSafeAreaAtTheTopTakesTheStatusBarHeight() {
        View title = open("page");
        // Empty, the safe-area is the status bar's 24 px high, and the title starts below it.
        assertEquals(24, bar(title).getHeight());
        assertEquals(24, title.getTop());
        title = open("bar");
        assertEquals(24, title.getTop());
        // With the title inside, the height is 24 px of padding plus the 30 px title.
        assertEquals(54, bar(title).getHeight());
    }
}
