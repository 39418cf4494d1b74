package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.list.cell.CellListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * C10: a list-view shows a row per item from the page's template cells, and insert, delete and
 * update change the rows. The page makes each template (a swiper-item, the only component that
 * is a cell) when the list asks through callWithId and fills it when asked through callChannel.
 */
@RunWith(RobolectricTestRunner.class)
public class ListViewTest {

    @Test
    public void rowsFollowLoadInsertDeleteAndUpdate() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + LIST_AND_NEXT
                + "var steps = [\n"
                + "  ['insert', {index: 1, data: [{title: 'X'}, {title: 'Y'}]}],\n"
                + "  ['delete', {indexs: [0]}],\n"
                + "  ['update', {index: 2, item: {title: 'Z'}}],\n"
                + "  ['delete', {index: 1, count: 2}]];\n"
                + "function callEvent(id, event) {\n"
                + "  var step = steps.shift();\n"
                + "  ui.invoke('list', step[0], step[1]);\n"
                + "}\n"
                + "ui.invoke('list', 'load', {data: [{title: 'A'}, {title: 'B'}]});\n")
                .get().getWindow().getDecorView();
        CellListView list = (CellListView) find(root, CellListView.class);
        View next = PageRunner.findText(root, "Next");

        assertEquals("[0 A, 1 B]", rows(list).toString());
        next.performClick();
        PageRunner.settle();
        assertEquals("[0 A, 1 X, 2 Y, 3 B]", rows(list).toString());
        next.performClick();
        PageRunner.settle();
        assertEquals("[0 X, 1 Y, 2 B]", rows(list).toString());
        next.performClick();
        PageRunner.settle();
        assertEquals("[0 X, 1 Y, 2 Z]", rows(list).toString());
        next.performClick();
        PageRunner.settle();
        assertEquals("[0 X]", rows(list).toString());
    }

    @Test
    public void scrollIntoViewScrollsToTheRowHoldingTheView() {
        View root = PageRunner.launchScript("var ui = nativeBridge, taps = 0;\n"
                + LIST_AND_NEXT
                // Row 10 (cell11, given the element id 'ten') is cut off at the bottom after the
                // first step; the second brings it into view.
                + "function callEvent(id, event) {\n"
                + "  if (++taps == 1) ui.update('list', {'scroll-top': 20});\n"
                + "  else {\n"
                + "    ui.update('cell11', {id: 'ten'});\n"
                + "    ui.update('list', {'scroll-into-view': 'ten'});\n"
                + "  }\n"
                + "}\n"
                + "var data = [];\n"
                + "for (var i = 0; i < 20; i++) data.push({title: 'T'});\n"
                + "ui.invoke('list', 'load', {data: data});\n")
                .get().getWindow().getDecorView();
        CellListView list = (CellListView) find(root, CellListView.class);
        View next = PageRunner.findText(root, "Next");

        next.performClick();
        PageRunner.settle();
        assertEquals("0 T", rows(list).get(0));
        next.performClick();
        PageRunner.settle();
        // Row 10 fully on screen pushes row 0 off the top.
        assertEquals("1 T", rows(list).get(0));
    }

    /** Template cells for the pages here: a swiper-item per row, showing "index title". */
    private static final String CELLS = "var cells = 0;\n"
            + "function callWithId(list, type, item, index) {\n"
            + "  var id = 'cell' + (++cells);\n"
            + "  ui.create(id, 'swiper-item', {style: 'height: 30px'});\n"
            + "  ui.create(id + '-text', 'text', {text: ''});\n"
            + "  ui.update(id + '-text', {parent: id});\n"
            + "  return id;\n"
            + "}\n"
            + "function callChannel(list, cell, type, item, index) {\n"
            + "  ui.update(cell + '-text', {text: index + ' ' + item.title});\n"
            + "}\n";

    /** A 300 px list over a Next button that calls callEvent, with the template cells above. */
    private static final String LIST_AND_NEXT = "ui.create('body', 'body', {});\n"
            + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
            + "ui.update('page', {parent: 'body'});\n"
            + "ui.create('list', 'list-view', {style: 'height: 300px'});\n"
            + "ui.update('list', {parent: 'page'});\n"
            + "ui.create('next', 'button', {text: 'Next'});\n"
            + "ui.update('next', {parent: 'page'});\n"
            + "ui.setAttribute('next', 'click', true);\n"
            + CELLS;

    @Test
    public void callsWithNothingToActOnChangeNothing() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('list', 'list-view', {style: 'height: 300px'});\n"
                + "ui.update('list', {parent: 'body'});\n"
                + CELLS
                // Scrolling an empty list to its end, and an update or delete without a count.
                + "ui.invoke('list', 'scrollTo', {position: 'lower'});\n"
                + "ui.invoke('list', 'load', {data: [{title: 'A'}, {title: 'B'}]});\n"
                + "ui.invoke('list', 'update', {index: 0});\n"
                + "ui.invoke('list', 'delete', {index: 0});\n"
                + "console.log('done');\n")
                .get().getWindow().getDecorView();
        assertEquals("[0 A, 1 B]", rows((CellListView) find(root, CellListView.class)).toString());
        List<String> console = PageRunner.console();
        assertEquals("done", console.get(console.size() - 1).replaceAll("^.*:\\d+ ", ""));
    }

    @Test
    public void aGridWithAZeroColumnWidthTakesALaterColumnCount() {
        View root = PageRunner.launchScript("var ui = nativeBridge;\n"
                + "ui.create('body', 'body', {});\n"
                // A zero width gives no columns; the count set after it lays the grid out.
                + "ui.create('grid', 'grid-view', {'column-width': 0, style: 'height: 300px'});\n"
                + "ui.update('grid', {'column-count': 2});\n"
                + "ui.update('grid', {parent: 'body'});\n"
                + CELLS
                + "ui.invoke('grid', 'load', {data: [{title: 'A'}, {title: 'B'}, {title: 'C'}]});\n")
                .get().getWindow().getDecorView();
        assertEquals("[0 A, 1 B, 2 C]", rows((CellListView) find(root, CellListView.class)).toString());
    }

    /** The texts of the list's rows on screen, top to bottom. */
    private static List<String> rows(CellListView list) {
        ViewGroup recycler = list.getRecyclerView();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            children.add(recycler.getChildAt(i));
        }
        children.sort((a, b) -> Integer.compare(a.getTop(), b.getTop()));
        List<String> texts = new ArrayList<>();
        for (View row : children) {
            texts.add(((TextView) find(row, TextView.class)).getText().toString());
        }
        return texts;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
