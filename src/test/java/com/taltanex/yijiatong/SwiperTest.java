/*
 * Drives scripted swipers and checks which page the platform ViewPager shows, its adapter count,
 * and the change events logged. The swiper is built from the page's data through the script's
 * callWithId, which makes a swiper-item holding a text for each item. shown finds the page in view
 * by matching a child's left edge to the pager's scrollX. swipe sends a quick leftward fling. Each
 * change is made by a click on Next, which takes the next entry from the script's steps, followed
 * by looper time for smooth scrolls and posted work to finish.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.looppager.IndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * C11: a swiper shows the pages the page makes for its data, opens on the first, turns under a
 * finger and by autoplay, reports change, and follows current, insert and remove.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiperTest {

    /**
     * Autoplay is on with a 1000 ms interval, and indicator dots are shown. Each click on Next
     * runs one of three steps: set current 1 with autoplay off, insert X at 1, and remove at 0
     * with count 0.
     */
    @Test
    public void aSwiperTurnsAndFollowsItsData() {
        // callEvent puts 'sw' in front of the step's arguments, so the first step becomes
        // ui.update('sw', {autoplay: false, current: 1}) and the second becomes ui.invoke('sw',
        // 'insert', {...}).
        View root = PageRunner.launchScript("var ui = nativeBridge, items = 0;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('sw', 'swiper', {autoplay: true, interval: 1000, 'indicator-dots': true, style: 'height: 150px'});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.update('sw', {parent: 'page'});\n"
                + "ui.setAttribute('sw', 'change', true);\n"
                + "ui.create('next', 'button', {text: 'Next'});\n"
                + "ui.update('next', {parent: 'page'});\n"
                + "ui.setAttribute('next', 'click', true);\n"
                + "var steps = [['update', {autoplay: false, current: 1}], ['invoke', 'insert', {index: 1, data: [{title: 'X'}]}],\n"
                + "  ['invoke', 'remove', {index: 0, count: 0}]];\n"
                + "function callEvent() { var step = steps.shift(); ui[step[0]].apply(ui, ['sw'].concat(step.slice(1))); }\n"
                + ITEMS
                + "function callFunction(id, event, e) { console.log(id + ' ' + event + ' ' + e.detail.current); }\n"
                + "ui.invoke('sw', 'load', {data: [{title: 'A'}, {title: 'B'}]});\n")
                .get().getWindow().getDecorView();
        // The text sits in its swiper-item, and that swiper-item sits in the pager.
        ViewPager pager = (ViewPager) PageRunner.findText(root, "A").getParent().getParent();
        assertEquals("A", shown(pager));
        // indicator-dots puts an IndicatorView right after the pager in the same parent.
        assertTrue(((ViewGroup) pager.getParent()).getChildAt(1) instanceof IndicatorView);
        // The fling moves from A to B.
        swipe(root);
        assertEquals("B", shown(pager));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // autoplay turns to the next page, the first
        assertEquals("A", shown(pager));
        View next = PageRunner.findText(root, "Next");
        List<String> steps = new ArrayList<>();
        // Each click is followed by a second of looper time, and then the shown title and adapter
        // count are recorded.
        for (int i = 0; i < 3; i++) {
            next.performClick();
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            steps.add(shown(pager) + " of " + pager.getAdapter().getCount());
        }
        // Setting current shows B, and inserting X at 1 shows X among three pages. The remove at 0
        // with count 0 must leave two pages with B shown.
        assertEquals("[B of 2, X of 3, B of 2]", steps.toString());
        List<String> console = new ArrayList<>();
        for (String line : PageRunner.console()) {
            console.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        // Only the swipe to 1 and the autoplay turn to 0 are logged. The scripted current, insert
        // and remove log no change.
        assertEquals("[sw change 1, sw change 0]", console.toString());
    }

    /**
     * A circular swiper is switched to vertical and back, then set to current 1. The checks cover
     * the scroll axes, the page offsets and the over-scroll mode.
     */
    @Test
    public void aLoopingSwiperSetBackToHorizontalPagesHorizontally() {
        View root = PageRunner.launchScript("var ui = nativeBridge, items = 0;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('sw', 'swiper', {circular: true, style: 'height: 150px'});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.update('sw', {parent: 'page'});\n"
                + "ui.create('next', 'button', {text: 'Next'});\n"
                + "ui.update('next', {parent: 'page'});\n"
                + "ui.setAttribute('next', 'click', true);\n"
                + "var steps = [[{vertical: true}], [{vertical: false}, {current: 1}]];\n"
                + "function callEvent() { steps.shift().forEach(function (o) { ui.update('sw', o); }); }\n"
                + ITEMS
                + "ui.invoke('sw', 'load', {data: [{title: 'A'}, {title: 'B'}, {title: 'C'}]});\n")
                .get().getWindow().getDecorView();
        ViewPager pager = (ViewPager) PageRunner.findText(root, "A").getParent().getParent();
        // Saved so the mode after switching back can be compared with it.
        int overScroll = pager.getOverScrollMode();
        // a looping pager leaves the other axis to its parent
        assertFalse(pager.canScrollVertically(1));
        // Neither vertical direction scrolls while the swiper is horizontal.
        assertFalse(pager.canScrollVertically(-1));
        View next = PageRunner.findText(root, "Next");
        next.performClick();
        PageRunner.settle();
        // Once vertical, the pager no longer scrolls horizontally.
        assertFalse(pager.canScrollHorizontally(1));
        // back to horizontal, a turned page sits in place and over-scroll is the page's again
        next.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("B", shown(pager));
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every page must have a translationY of 0 again.
            assertEquals(0f, pager.getChildAt(i).getTranslationY(), 0f);
        }
        assertEquals(overScroll, pager.getOverScrollMode());
    }

    /** The swiper's pages as the page makes them: a swiper-item per item, showing its title. */
    private static final String ITEMS = "function callWithId(id, type, item, index) {\n"
            + "  var cell = 'item' + (++items);\n"
            + "  ui.create(cell, 'swiper-item', {});\n"
            + "  ui.create(cell + '-text', 'text', {text: item.title});\n"
            + "  ui.update(cell + '-text', {parent: cell});\n"
            + "  return cell;\n"
            + "}\n";

    /** The text of the page in view. */
    private static String shown(ViewPager pager) {
        pager.computeScroll(); // a smooth scroll ends on the next draw
        // The page whose left edge equals scrollX is the one in view. Its first child is the title
        // text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString();
            }
        }
        // null means no page lines up with scrollX.
        return null;
    }

    /**
     * The finger starts at x 250 and moves 40px left every 20 ms until it lifts at 50. That covers
     * 200px in 120 ms, enough to turn one page.
     */
    private static void swipe(View root) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 250 - i * 40, 100, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 100, 0));
        // 500 ms of looper time lets the page settle after the fling.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
