/*
 * Drives a list-view's adapter, opened on a real activity page, through updates, refreshes,
 * inserts and removes, and checks the RecyclerView notices, item counts and page log entries they
 * produce. The setup writes a page script to disk, launches MainActivity on it and finds the
 * CellListView in the decor tree. It then loads three items and adds one header, so every data
 * index shows up one higher in the notices. A recording observer turns each notice into a short
 * string in call order, and the tests compare that whole list at once.
 */
package com.dorrobex.list.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.view.widget.cell.CellView;
import com.taltanex.yijiatong.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data indexes from scripts are biased by the header rows: notices name adapter positions past
 * the headers, and header and footer rows keep their own views.
 */
@RunWith(RobolectricTestRunner.class)
public class CellAdapterTest {
    /**
     * Each observer callback appends one entry, so this list keeps both the order and the number
     * of notices.
     */
    private final List<String> notices = new ArrayList<>();
    private CellListView list;
    private CellAdapter adapter;

    @Before
    public void openAListOnAPage() throws Exception {
        // The page is a temporary file because MainActivity takes its script from the intent's
        // data URI.
        File page = File.createTempFile("page", ".js");
        page.deleteOnExit();
        Files.write(page.toPath(), ("nativeBridge.create('body', 'body', {});\n"
                + "nativeBridge.create('list', 'list-view', {});\n"
                + "nativeBridge.update('list', {parent: 'body'});\n").getBytes("UTF-8"));
        Intent intent = new Intent(Intent.ACTION_MAIN).setData(Uri.fromFile(page));
        View root = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getWindow().getDecorView();
        list = find(root);
        adapter = list.getCellAdapter();
        // Items and header are set before the observer is registered, so neither the load nor the
        // header add appears in the notices.
        adapter.setItems(new ArrayList<Object>(Arrays.asList("a", "b", "c")));
        // One header at slot 0 shifts every data index by one: data index 1 becomes adapter
        // position 2.
        adapter.addHeader(new HeaderView(list.getModuleContext()), 0);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notices.add("all");
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notices.add("changed " + start + "+" + count);
            }

            // Payload changes fall through to the plain range callback, so both forms log the same
            // text.
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                onItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notices.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notices.add("removed " + start + "+" + count);
            }
        });
    }

    @Test
    public void noticesNameAdapterPositionsPastTheHeaders() {
        // Traced against the expected list: updateItem(1) gives 'changed 2+1', refreshItem(0, 2)
        // gives 'changed 1+2', and inserting at data index 1 gives 'inserted 2+1'.
        adapter.updateItem(1, "B");
        adapter.refreshItem(0, 2);
        adapter.insertItems(1, new ArrayList<Object>(Arrays.asList("x")));
        // Integer.MIN_VALUE appends: the notices show a full refresh, then 'inserted 5+1', the
        // position after the header and four items.
        adapter.insertItems(Integer.MIN_VALUE, new ArrayList<Object>(Arrays.asList("y")));
        // Removing data index 0 notices 'removed 1+1' and then another full refresh.
        adapter.removeItems(Arrays.asList(0));
        // An index outside the data gives no notice and is reported to the page.
        adapter.updateItem(4, "z");
        adapter.insertItems(9, new ArrayList<Object>(Arrays.asList("z")));
        assertEquals("[changed 2+1, changed 1+2, inserted 2+1, all, inserted 5+1, removed 1+1, all]",
                notices.toString());
        // The count includes the header row: the four data items x, B, c and y, plus one.
        assertEquals(5, adapter.getItemCount());
        assertEquals("x", adapter.getItem(0));
        // The first two 'page' log entries are the two rejected calls, in the order they were
        // made.
        assertTrue(ShadowLog.getLogsForTag("page").get(0).msg.contains("list-view.update() aborted, invalid index 4"));
        assertTrue(ShadowLog.getLogsForTag("page").get(1).msg.contains("list-view.insert() aborted, invalid index 9"));
    }

    @Test
    public void severalIndexesDeleteJustThoseRows() {
        // The duplicate 'a' shows that removal goes by index, not value: indexes 2 and 0 drop 'b'
        // and the first 'a', leaving a and c behind the header.
        adapter.setItems(new ArrayList<Object>(Arrays.asList("a", "a", "b", "c")));
        adapter.removeItems(Arrays.asList(2, 0));
        assertEquals(3, adapter.getItemCount());
        assertEquals("a", adapter.getItem(0));
        assertEquals("c", adapter.getItem(1));
    }

    @Test
    public void headerAndFooterRowsHoldTheirOwnViewsAndDataRowsAreCellsOfTheirType() {
        FooterView footer = new FooterView(list.getModuleContext());
        // The footer follows the data rows, so with one header and three items it is adapter
        // position 4.
        adapter.addFooter(footer, 0);
        // Map items take their cell type from the entry under this key.
        list.setTemplateName("kind");
        // "banner" has a negative String hash code.
        adapter.setItems(new ArrayList<Object>(Arrays.asList(JsonMap.of("kind", "banner"), "b", "c")));
        ViewGroup parent = list.getRecyclerView();
        // Position 0 is the header row, and its holder wraps a HeaderView.
        assertTrue(adapter.createHolder(parent, adapter.getItemViewType(0)).itemView instanceof HeaderView);
        assertSame(footer, adapter.createHolder(parent, adapter.getItemViewType(4)).itemView);
        // Position 1 is data index 0, the map, and its view type maps back to the name 'banner'.
        int banner = adapter.getItemViewType(1);
        assertEquals("banner", adapter.getCellTypeName(banner));
        assertTrue(adapter.createHolder(parent, banner).itemView instanceof CellView);
        // Plain strings carry no kind entry and share CELL_TYPE.
        assertEquals(CellAdapter.CELL_TYPE, adapter.getItemViewType(2));
    }

    /**
     * Depth-first search of the view tree that returns the first CellListView, or null if there is
     * none.
     */
    private static CellListView find(View view) {
        if (view instanceof CellListView) {
            return (CellListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CellListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
