/*
 * Each test builds a BaseLayout whose flex direction code is 0 row, 1 row-reverse, 2 column or 3
 * column-reverse. It adds children with fixed content sizes and sets their StyleData. It then
 * measures at exact sizes, lays out at the origin and compares each child's frame as "[left,top
 * widthxheight]". Where alignItems is left unset, row children come out as tall as the container,
 * so the default alignment stretches them on the cross axis.
 */
package com.dorrobex.core.component.widget.layout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import com.dorrobex.layout.style.StyleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The flex layout of BaseLayout: children laid out from their StyleData. A child view with fixed
 * layout params stands for content of that size. Density is 1, so dp style values are px.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayoutTest {

    private static BaseLayout container(int direction) {
        BaseLayout layout = new BaseLayout(RuntimeEnvironment.getApplication());
        style(layout).setFlexDirection(direction);
        return layout;
    }

    private static StyleData style(View view) {
        return BaseLayout.getStyleData(view);
    }

    /** A child whose content is width x height. */
    private static View child(BaseLayout parent, int width, int height) {
        View view = new View(parent.getContext());
        // The LayoutParams size is what the child measures as content, and it serves as the flex
        // basis unless a test sets one.
        parent.addView(view, new BaseLayout.LayoutParams(width, height));
        return view;
    }

    /**
     * EXACTLY specs pin the root to width x height whatever its content needs.
     */
    private static void layout(View root, int width, int height) {
        root.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /**
     * Comparing one string shows all four numbers of a wrong frame in a single failure.
     */
    private static void assertFrame(String name, View view, int left, int top, int width, int height) {
        assertEquals(name, "[" + left + "," + top + " " + width + "x" + height + "]",
                "[" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
    }

    @Test
    public void growSharesFreeSpaceByGrowAndShrinkTakesOverflowByShrinkTimesBasis() {
        BaseLayout row = container(0);
        // The fixed child keeps its content width of 60 as basis. The 240 px left over is split
        // 1:2 between the zero bases, giving 80 and 160 at x 60 and 140.
        View fixed = child(row, 60, 20);
        View one = child(row, 10, 20);
        style(one).setFlexBasis(0);
        style(one).setFlexGrow(1);
        View two = child(row, 10, 20);
        style(two).setFlexBasis(0);
        style(two).setFlexGrow(2);
        layout(row, 300, 100);
        assertFrame("fixed", fixed, 0, 0, 60, 100);
        assertFrame("grow 1", one, 60, 0, 80, 100);
        assertFrame("grow 2", two, 140, 0, 160, 100);

        BaseLayout narrow = container(0);
        View a = child(narrow, 10, 20);
        style(a).setWidth(200);
        View b = child(narrow, 10, 20);
        style(b).setWidth(200);
        style(b).setFlexShrink(3);
        // Scaled shrink factors are 200 and 600 of 800, so a gives up 25 and b gives up 75 of the
        // 100, leaving 175 and 125.
        layout(narrow, 300, 100);
        // 100 px too much, taken 1*200 : 3*200
        assertFrame("shrink 1", a, 0, 0, 175, 100);
        assertFrame("shrink 3", b, 175, 0, 125, 100);
    }

    @Test
    public void anItemHeldByItsMinOrMaxLeavesTheRestToTheOthers() {
        BaseLayout row = container(0);
        // Both would get 150 of the 300. The capped one is frozen at its max of 50, and the free
        // one then receives the remaining 250 instead of its first share.
        View capped = child(row, 10, 20);
        style(capped).setFlexGrow(1);
        style(capped).setFlexBasis(0);
        style(capped).setMaxWidth(50);
        View free = child(row, 10, 20);
        style(free).setFlexGrow(1);
        style(free).setFlexBasis(0);
        layout(row, 300, 100);
        assertFrame("max 50", capped, 0, 0, 50, 100);
        assertFrame("takes the rest", free, 50, 0, 250, 100);

        BaseLayout narrow = container(0);
        // An even shrink would take 50 from each, giving 150. The floored child stops at its min
        // of 180, and the other absorbs the rest, 120.
        View floored = child(narrow, 10, 20);
        style(floored).setWidth(200);
        style(floored).setMinWidth(180);
        View other = child(narrow, 10, 20);
        style(other).setWidth(200);
        layout(narrow, 300, 100);
        assertFrame("min 180", floored, 0, 0, 180, 100);
        assertFrame("shrinks for it", other, 180, 0, 120, 100);

        BaseLayout column = container(2);
        // The height of 80% of 200 is 160, cut to the max of 50% = 100. The width starts at the
        // content's 10 and is not stretched because alignItems is 0. The min of 40% of 300 = 120
        // then wins over the max of 100.
        View tall = child(column, 10, 20);
        style(tall).setHeightText("80%");
        style(tall).setMaxHeightText("50%");
        style(tall).setMinWidthText("40%");
        style(tall).setMaxWidth(100);
        style(column).setAlignItems(0);
        layout(column, 300, 200);
        assertFrame("percent max height, min width", tall, 0, 0, 120, 100);
    }

    @Test
    public void percentSizesMarginsAndPaddingsAreOfTheContainer() {
        // The left padding is 10% of 400 = 40 and the top padding 5% of 400 = 20. The 10% margin
        // counts from the 360 inner width, giving 36, so left is 40 + 36 = 76. The child's 50% of
        // 360 is 180 and 25% of 280 is 70.
        BaseLayout row = container(0);
        style(row).setPaddingLeftText("10%");
        style(row).setPaddingTopText("5%");
        style(row).setAlignItems(0);
        View half = child(row, 10, 20);
        style(half).setWidthText("50%");
        style(half).setHeightText("25%");
        style(half).setMarginLeftText("10%");
        layout(row, 400, 300);
        // paddings and margins in percent are of the width; the inner box is 360 x 280
        assertFrame("half", half, 76, 20, 180, 70);
    }

    @Test
    public void absoluteChildrenArePlacedByTheirOffsetsAndRelativeOnesMovedByThem() {
        // Content starts at 2 + 10 = 12 on both axes, so the relative child lands at 12 + 5 and 12
        // + 7.
        BaseLayout box = container(2);
        style(box).setPaddingLeft(10);
        style(box).setPaddingTop(10);
        style(box).setLeftWidth(2);
        style(box).setTopWidth(2);
        style(box).setAlignItems(0);
        View flow = child(box, 50, 20);
        style(flow).setLeftPx(5);
        style(flow).setTopPx(7);
        // The padding box runs from 2 to 300 across and from 2 to 200 down. Left 20 and right 30
        // give x 22 and width 298 - 50 = 248, and a top of 50% of 198 is 99, giving y 101.
        View stretched = child(box, 10, 10);
        style(stretched).setPosition(2);
        style(stretched).setLeftPx(20);
        style(stretched).setRightPx(30);
        style(stretched).setTopValue("50%");
        // Placed from the far edges: x = 300 - 5 - 40 = 255, y = 200 - 6 - 10 = 184.
        View corner = child(box, 40, 10);
        style(corner).setPosition(2);
        style(corner).setRightPx(5);
        style(corner).setBottomPx(6);
        View next = child(box, 50, 20);
        layout(box, 300, 200);
        assertFrame("relative, moved", flow, 17, 19, 50, 20);
        // offsets from the padding box, inside the border
        assertFrame("left and right", stretched, 22, 101, 248, 10);
        assertFrame("right and bottom", corner, 255, 184, 40, 10);
        // next follows the relative child's unmoved box at 12 + 20 = 32, so relative offsets move
        // only that child, not its followers.
        assertFrame("absolute ones take no space", next, 12, 32, 50, 20);
    }

    @Test
    public void reverseDirectionsStartAtTheEndAndSwapTheMargins() {
        // In row-reverse the first child starts at the right edge. Its right margin of 10 keeps it
        // at 300 - 10 - 50 = 240, and b follows leftward at 240 - 60 = 180.
        BaseLayout row = container(1);
        View a = child(row, 50, 20);
        style(a).setMarginRight(10);
        View b = child(row, 60, 20);
        layout(row, 300, 100);
        assertFrame("first, at the right", a, 240, 0, 50, 100);
        assertFrame("second, left of it", b, 180, 0, 60, 100);

        // alignItems 1 puts each child against the right edge, at 300 - 50 and 300 - 60. With the
        // items packed at the top, the second child d takes 0 to 30 and c follows below it at 30.
        BaseLayout column = container(3);
        style(column).setJustifyContent(1);
        style(column).setAlignItems(1);
        View c = child(column, 50, 20);
        View d = child(column, 60, 30);
        layout(column, 300, 200);
        // flex-end of a reversed column is the top
        assertFrame("first, below", c, 250, 30, 50, 20);
        assertFrame("second, on top", d, 240, 0, 60, 30);
    }

    @Test
    public void wrapBreaksIntoLinesThatAlignContentPlaces() {
        // a and b fill 240 of the 300, and c would overflow to 360, so it starts a second line.
        // Line heights 30 and 20 total 50, centred in 150 from y 50, and a stretches to its line's
        // 30.
        BaseLayout row = container(0);
        style(row).setFlexWrap(1);
        style(row).setAlignContent(2);
        View a = child(row, 120, 20);
        View b = child(row, 120, 30);
        View c = child(row, 120, 20);
        layout(row, 300, 150);
        // lines of 30 and 20 centred in 150
        assertFrame("a", a, 0, 50, 120, 30);
        assertFrame("b", b, 120, 50, 120, 30);
        assertFrame("c, next line", c, 0, 80, 120, 20);

        style(row).setFlexWrap(2);
        style(row).setAlignContent(0);
        // The specs are the same as before, so without requestLayout the View would skip measuring
        // again and keep the old lines.
        row.requestLayout();
        layout(row, 300, 150);
        // wrap-reverse stacks the lines from the bottom: the first line of 30 at 150 - 30 = 120,
        // and the second above it at 100.
        assertFrame("a, wrap-reverse", a, 0, 120, 120, 30);
        assertFrame("c, wrap-reverse", c, 0, 100, 120, 20);
    }

    @Test
    public void orderSortsTheChildrenAndHiddenOnesTakeNoSpace() {
        BaseLayout row = container(0);
        View a = child(row, 50, 20);
        View b = child(row, 60, 20);
        View gone = child(row, 70, 20);
        View none = child(row, 80, 20);
        View invisible = child(row, 30, 20);
        View c = child(row, 40, 20);
        // Sorted by order, a (order 2) goes after the order-0 children. GONE and display 1 take no
        // width, while INVISIBLE keeps its 30: b at 0, invisible at 60, c at 90, a at 130.
        style(a).setOrder(2);
        gone.setVisibility(View.GONE);
        style(none).setDisplay(1);
        invisible.setVisibility(View.INVISIBLE);
        layout(row, 300, 100);
        assertFrame("b", b, 0, 0, 60, 100);
        assertFrame("invisible keeps its place", invisible, 60, 0, 30, 100);
        assertFrame("c", c, 90, 0, 40, 100);
        assertFrame("a, order 2, last", a, 130, 0, 50, 100);
        assertEquals(0, none.getWidth());

        // With a back at order 0, the children run in the order they were added: a at 0, b at 50,
        // gone at 110, none at 180.
        style(none).setDisplay(0);
        gone.setVisibility(View.VISIBLE);
        style(a).setOrder(0);
        layout(row, 400, 100);
        assertFrame("a, back first", a, 0, 0, 50, 100);
        assertFrame("gone, shown", gone, 110, 0, 70, 100);
        assertFrame("none, shown", none, 180, 0, 80, 100);
    }

    @Test
    public void aContainerLeftToItsContentTakesTheSizeOfItsChildren() {
        BaseLayout outer = container(2);
        style(outer).setAlignItems(0);
        // inner is added without a size, and outer's alignItems 0 keeps it from stretching, so it
        // takes its content size. That is 5 + 50 + 60 + 5 = 120 wide, and max(4 + 20, 40) = 40
        // plus the bottom width 3 = 43 tall.
        BaseLayout inner = container(0);
        outer.addView(inner);
        style(inner).setPaddingLeft(5);
        style(inner).setPaddingRight(5);
        style(inner).setBottomWidth(3);
        style(inner).setAlignItems(0);
        View a = child(inner, 50, 20);
        View b = child(inner, 60, 40);
        style(a).setMarginTop(4);
        layout(outer, 300, 200);
        assertFrame("inner", inner, 0, 0, 120, 43);
        assertFrame("a", a, 5, 4, 50, 20);
        assertFrame("b", b, 55, 0, 60, 40);

        // An AT_MOST width and an UNSPECIFIED height let outer shrink to its single child, 120 x
        // 43.
        outer.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(120, outer.getMeasuredWidth());
        assertEquals(43, outer.getMeasuredHeight());
    }
}
