/*
 * Gives four children the style orders 2, 0, 1 and 0, then asks, after a measure, which child
 * index is drawn at each position.
 */
package com.dorrobex.core.component.widget.container;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import com.dorrobex.core.component.widget.layout.BaseLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A container draws its children in style order, equal orders in the order they were added. */
@RunWith(RobolectricTestRunner.class)
public class BaseCanvasViewTest {

    @Test
    public void childrenAreDrawnInStyleOrder() {
        BaseCanvasView container = new BaseCanvasView(RuntimeEnvironment.getApplication());
        int[] orders = {2, 0, 1, 0};
        for (int order : orders) {
            View child = new View(container.getContext());
            BaseLayout.getStyleData(child).setOrder(order);
            container.addView(child);
        }
        // Measured first, then each drawing position i is mapped to the index of the child drawn
        // there.
        container.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        StringBuilder drawn = new StringBuilder();
        // This is a stable sort by order: children 1 and 3 (order 0) in the order they were added,
        // then 2 (order 1), then 0 (order 2), giving 1320.
        for (int i = 0; i < orders.length; i++) {
            drawn.append(container.getChildDrawingOrder(orders.length, i));
        }
        assertEquals("1320", drawn.toString());
    }
}
