/*
 * Lays out a 300 px row of four children under Robolectric, each given a flex shorthand through
 * one shared FlexLayoutHandler, then checks their widths and the last child's left edge. transform
 * applies a style map to a view, first to the row for its direction and then to each child after
 * it is added.
 */
package com.dorrobex.flexstyle;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.component.widget.layout.BaseLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flex shorthand as FlexLayoutHandler reads it, seen in the frames of a laid out row. */
@RunWith(RobolectricTestRunner.class)
public class FlexLayoutHandlerTest {

    private final FlexLayoutHandler handler = new FlexLayoutHandler(null);

    private View child(BaseLayout row, int width, String flex) {
        View view = new View(row.getContext());
        row.addView(view, new BaseLayout.LayoutParams(width, 20));
        handler.transform(view, JsonMap.of("flex", flex));
        return view;
    }

    @Test
    public void aLengthInTheShorthandIsTheBasisAndANumberTheGrowFactor() {
        BaseLayout row = new BaseLayout(RuntimeEnvironment.getApplication());
        handler.transform(row, JsonMap.of("flexDirection", "row"));
        View a = child(row, 10, "1 40px");
        View b = child(row, 10, "100px");
        // none keeps the 60 px width from the layout params and does not grow.
        View c = child(row, 60, "none");
        View d = child(row, 10, "2");
        row.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 50);
        // bases 40, 100, 60 (its content) and 0 leave 100 to grow into by 1, 1, 0 and 2
        assertEquals(65, a.getWidth());
        assertEquals(125, b.getWidth());
        assertEquals(60, c.getWidth());
        assertEquals(50, d.getWidth());
        // d starts after 65 + 125 + 60 = 250.
        assertEquals(250, d.getLeft());
    }
}
