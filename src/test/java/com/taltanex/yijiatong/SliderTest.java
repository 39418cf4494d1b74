/*
 * Builds a page holding a slider, two progress bars and a check box, then checks the platform
 * widgets they become against the values the script set. A touch sequence and two clicks must
 * yield a set list of console lines from the change handlers. callFunction is the same function as
 * callEvent, so events from either route log as "id event value". The second test changes min
 * after creation and checks how value, max and blockSize map onto the platform SeekBar.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.dorrobex.page.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C8: a slider reports its drag, a progress bar shows its percent, a check box its change and :checked. */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    /**
     * The slider runs from 10 to 50 with value 20. One progress bar is at 40 percent and another
     * at 40 percent of max 200. The check box's opacity comes from the .box and .box:checked
     * rules.
     */
    @Test
    public void aDragAndATapAreReported() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('rules', 'style', {textContent: '.box { opacity: 0.5 } .box:checked { opacity: 1 }'});\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "function add(id, type, props) { ui.create(id, type, props); ui.update(id, {parent: 'page'}); }\n"
                + "add('title', 'text', {text: 'Controls'});\n"
                + "add('s', 'slider', {min: 10, max: 50, value: 20, style: 'width: 200px; height: 40px'});\n"
                + "add('pr', 'progress', {percent: 40});\n"
                + "add('cb', 'compoundButton', {class: 'box', color: '#ff0000'});\n"
                + "add('pr200', 'progress', {max: 200, percent: 40});\n"
                + "['changing', 'change'].forEach(function (e) { ui.setAttribute('s', e, true); });\n"
                + "ui.setAttribute('cb', 'change', true);\n"
                + "function callEvent(id, event, e) { console.log(id + ' ' + event + ' ' + e.detail.value); }\n"
                + "var callFunction = callEvent;\n")
                .get().getWindow().getDecorView();
        // Children follow the order of the add calls: title 0, slider 1, pr 2, cb 3, pr200 4.
        ViewGroup page = (ViewGroup) PageRunner.findText(root, "Controls").getParent();
        SeekBar slider = (SeekBar) page.getChildAt(1);
        // The platform bar starts at 0, so value 20 above min 10 becomes 10.
        assertEquals(10, slider.getProgress());
        assertEquals(40, ((ProgressBar) page.getChildAt(2)).getProgress());
        // 40 percent of 200 is 80.
        assertEquals("40 percent of a bar up to 200", 80, ((ProgressBar) page.getChildAt(4)).getProgress());
        CheckBox box = (CheckBox) page.getChildAt(3);
        // While unchecked, only the .box rule applies, giving opacity 0.5.
        assertEquals(0.5f, box.getAlpha(), 0f);

        // All four events share one timestamp. Only the action and the x coordinate differ between
        // them.
        long t = SystemClock.uptimeMillis();
        // Dragged past the right end, then past the left one: the values run from min to max.
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 250},
                {MotionEvent.ACTION_MOVE, -50}, {MotionEvent.ACTION_UP, -50}}) {
            // y 20 is halfway down the 40px slider. x 250 is past its 200px width and -50 is
            // before its start.
            MotionEvent event = MotionEvent.obtain(t, t, at[0], at[1], 20, 0);
            slider.dispatchTouchEvent(event);
            // Recycling returns each obtained event to the pool once it has been dispatched.
            event.recycle();
        }
        // Checking the box applies .box:checked, and the next click removes it.
        box.performClick();
        assertEquals(1f, box.getAlpha(), 0f);
        box.performClick();
        assertEquals(0.5f, box.getAlpha(), 0f);

        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        // The down event logs nothing. Only the two moves log changing, clamped to max 50 and min
        // 10, and the up logs change at the final value. The two clicks then report the box's
        // checked state.
        assertEquals(Arrays.asList("s changing 50", "s changing 10", "s change 10",
                "cb change true", "cb change false"), lines);
    }

    /**
     * min moves from 5 to 10 after creation, but value 50 and max 100 stay as set. blockSize 20
     * sizes the thumb.
     */
    @Test
    public void aLaterMinKeepsValueAndMaxAndBlockSizeSizesTheThumb() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "function add(id, type, props) { ui.create(id, type, props); ui.update(id, {parent: 'page'}); }\n"
                + "add('title', 'text', {text: 'Volume'});\n"
                + "add('s', 'slider', {min: 5, max: 100, value: 50, blockSize: 20, style: 'width: 200px; height: 40px'});\n"
                + "ui.update('s', {min: 10});\n")
                .get().getWindow().getDecorView();
        // The slider is the second child of the page, right after the "Volume" text.
        SeekBar slider = (SeekBar) ((ViewGroup) PageRunner.findText(root, "Volume").getParent()).getChildAt(1);
        // The platform bar runs from 0, so value 50 and max 100 above min 10 are 40 and 90.
        assertEquals(40, slider.getProgress());
        // max 100 minus min 10.
        assertEquals(90, slider.getMax());
        // blockSize is read in dp, so the thumb is dpToPx(20) wide.
        assertEquals(ScreenUtil.dpToPx(20), slider.getThumb().getIntrinsicWidth());
    }
}
