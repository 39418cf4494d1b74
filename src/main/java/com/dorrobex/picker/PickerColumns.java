/*
 * Shows one scrollable PickerColumn per data column, laid out side by side in a horizontal row.
 * setData replaces the shared items list and then binds the data as a single list or as a list of
 * column lists. Binding reuses columns already on screen and removes surplus ones. It keeps each
 * reused column's selection, cut down to the new list length, and writes one PickerItem per column
 * into items. Text size and colour set on this row are stored so that addColumn can pass them on
 * to columns created later. setData must run before setSelectedIndexes, because that method writes
 * into items.
 */
package com.dorrobex.picker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrobex.core.JsonMap;

import java.util.ArrayList;
import java.util.List;

public class PickerColumns extends LinearLayout {
    private List<PickerItem> items;
    private OnSelectListener listener;
    private float textSize;
    private int textColor;

    public PickerColumns(Context context) {
        super(context);
        init(context);
    }

    /**
     * Builds the display strings for one column. A JsonMap entry gives its value under param, and
     * any other entry, or any entry when param is null, gives its toString().
     */
    private List<String> extractTexts(List<Object> list, String param) {
        List<String> items = new ArrayList<String>();
        for (Object o : list) {
            if (o instanceof JsonMap && param != null) {
                items.add(((JsonMap) o).getString(param));
            } else {
                items.add(o.toString());
            }
        }
        return items;
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
    }
    /**
     * A single list fills column 0. A reused column keeps its selection, cut down to the new size.
     * For example, a selection of 7 with 3 new entries becomes min(7, 2) = 2.
     */
    private void bindSingleColumn(final PickerData data) {
        List<String> items0 = extractTexts(data.getItems(), data.getTextKey());
        // columns left from earlier data with more columns go
        for (int i = getColumnCount() - 1; i >= 1; i--) {
            removeColumn(i);
        }
        PickerColumn firstColumn = getColumn(0);
        int selectedIndex = 0;
        if (firstColumn == null) {
            firstColumn = createColumn();
            addColumn(firstColumn, 0);
        } else {
            selectedIndex = Math.min(firstColumn.getSelectedIndex(), items0.size() - 1);
        }
        firstColumn.setItems(items0);
        firstColumn.setSelectedIndex(selectedIndex);

        String firstText = items0.get(selectedIndex);

        PickerItem item = new PickerItem(0);
        item.setText(firstText);
        item.setSelectedIndex(selectedIndex);
        // setData has just replaced items, so the list is normally empty here and the item is
        // appended at position 0.
        if (items.size() > 0) {//corner case
            items.set(0, item);
        } else {
            items.add(0, item);
        }
        //listener
        firstColumn.setOnColumnSelectListener(new OnColumnSelectListener() {
            @Override
            public void onColumnSelect(PickerColumn column, String text, int index) {
                // With no listener attached, a scroll is neither reported nor written into items.
                if (listener != null) {
                    PickerItem item = new PickerItem(0);
                    item.setText(text);
                    item.setSelectedIndex(index);
                    items.set(0, item);//Persistence

                    listener.onSelect(items);
                }
            }
        });

    }
    /**
     * Each inner list of data.getColumns() becomes one column. Columns past the new count are
     * removed from the right, and each remaining column is reused or created at its index.
     */
    private void bindMultiColumns(final PickerData data) {
        List<List<Object>> list0 = data.getColumns();
        int firstDimen = list0.size();
        int columnNum = getColumnCount();

        //Delete redundant columns
        if (columnNum > firstDimen) {
            for (int i = columnNum - 1; i >= firstDimen; i--) {
                removeColumn(i);
            }
        }


        // These arrays are sized to the column count at bind time and are shared by every column
        // listener created in this call.
        final String[] texts = new String[firstDimen];
        final int[] selectedIndexArr = new int[firstDimen];
        for (int i = 0; i < firstDimen; ++i) {
            List<Object> list1 = list0.get(i);
            // An empty column is given one blank entry so that there is a text to read at index 0.
            // This adds to the caller's list itself.
            if (list1.size() == 0) {//corner case
                list1.add("");
            }
            List<String> items0 = extractTexts(list1, data.getTextKey());

            int selectedIndex = 0;

            PickerColumn column = getColumn(i);
            if (column == null) {
                column = createColumn();
                // Only newly created columns get their index as a tag. Reused columns keep
                // whatever tag they already have.
                column.setTag(i);

                addColumn(column, i);
            } else {
                selectedIndex = Math.min(column.getSelectedIndex(), items0.size() - 1);
            }
            column.setItems(items0);
            column.setSelectedIndex(selectedIndex);
            String firstText = items0.get(selectedIndex);


            PickerItem item = new PickerItem(i);
            item.setText(firstText);
            item.setSelectedIndex(selectedIndex);
            if (items.size() > i) {//corner case
                items.set(i, item);
            } else {
                items.add(i, item);
            }
            texts[i] =firstText;
            //listener
            column.setOnColumnSelectListener(new OnColumnSelectListener() {
                @Override
                public void onColumnSelect(PickerColumn column, String ignorText, int ignorIndex) {
                    // On any column's scroll, the current selection of every column is read back
                    // into items, so items always matches all the columns on screen.
                    int columnNum = getColumnCount();
                    for (int i = 0; i < columnNum; i++) {
                        PickerColumn tmpColumn = getColumn(i);
                        if (tmpColumn == null) continue;
                        String text = tmpColumn.getSelectedText();
                        int index = tmpColumn.getSelectedIndex();


                        texts[i] = text;
                        selectedIndexArr[i] = index;
                        PickerItem curItem = new PickerItem(i);
                        curItem.setText(text);
                        curItem.setSelectedIndex(index);
                        if (items.size() > i) {//异常处理
                            items.set(i, curItem);
                        } else {
                            items.add(i, curItem);
                        }
                    }

                    if (listener != null) {
                        // Only the item of the column that fired is reported. For example, with 3
                        // columns, scrolling column 1 refreshes items 0 to 2 but sends a
                        // one-element list holding items.get(1).
                        int index = indexOfChild(column);
                        PickerItem curItem = items.get(index);
                        List<PickerItem> selectedItems = new ArrayList<PickerItem>();
                        selectedItems.add(curItem);

                        listener.onSelect(selectedItems);
                    }
                }
            });

        }
    }

    private PickerColumn createColumn() {
        PickerColumn column = new PickerColumn(getContext());
        // Zero width with weight 1 makes all columns share the row width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        column.setLayoutParams(layoutParams);
        return column;
    }

    public List<PickerItem> getItems() {
        return items;
    }

    /**
     * The size is stored for columns added later and is also pushed to every existing column now.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        int columnNum = getColumnCount();
        for (int i = 0; i < columnNum; i++) {
            PickerColumn column = getColumn(i);
            if (column == null) continue;
            column.setTextSize(textSize);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        int columnNum = getColumnCount();
        for (int i = 0; i < columnNum; i++) {
            PickerColumn column = getColumn(i);
            if (column == null) continue;
            column.setTextColor(textColor);
        }
    }

    /**
     * A textSize of 0 or a textColor of 0 counts as unset, and the new column keeps its own
     * default. So a colour value of exactly 0 is never applied here.
     */
    public void addColumn(PickerColumn column, int index) {
        if (textSize > 0.0f) {
            column.setTextSize(textSize);
        }
        if (textColor != 0) {
            column.setTextColor(textColor);
        }

        super.addView(column, index);
    }

    public void setData(PickerData data) {
        // Null data or data with no dimension is ignored, and the previous columns and items stay
        // as they were.
        if (data == null || data.getDimension() == 0) {
            return;
        }

        items = new ArrayList<PickerItem>();
        if (data.getDimension() > 1) {//Multiple columns
            bindMultiColumns(data);
        } else {//Single column
            bindSingleColumn(data);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        listener = onSelectListener;
    }

    /**
     * Entries past the column count are skipped. An index equal to the current selection leaves
     * its item untouched. No listener is notified. items must already hold an entry for each
     * changed column.
     */
    public final void setSelectedIndexes(List<Integer> indexes) {
        int index;
        for (int i = 0, count = indexes.size(); i < count; i++) {
            PickerColumn column = getColumn(i);
            if (column == null) continue;

            index = indexes.get(i);

            if (index == column.getSelectedIndex()) continue;
            column.setSelectedIndex(index);

            PickerItem pickerItem = new PickerItem(i);
            pickerItem.setText(column.getText(index));
            pickerItem.setSelectedIndex(index);
            items.set(i, pickerItem);
        }
    }

    public void setScrollEnabled(boolean scrollEnabled) {

        // Only false does anything: it stops any scroll in progress on each column. true changes
        // nothing.
        if (!scrollEnabled) {
            int columnNum = getColumnCount();
            for (int i = 0; i < columnNum; i++) {
                PickerColumn column = getColumn(i);
                if (column == null) continue;
                column.stopScroll();
            }
        }

    }

    /**
     * Reads the current index of the first column only, and returns 0 when there is no column.
     */
    public int getSelectedIndex() {
        int index = 0;
        PickerColumn column = getColumn(0);
        if (column != null) {
            index = column.getCurrentIndex();
        }

        return index;
    }

    public void setItemHeight(int itemHeight) {
        int columnNum = getColumnCount();
        for (int i = 0; i < columnNum; i++) {
            PickerColumn column = getColumn(i);
            if (column == null) continue;
            column.setItemHeight(itemHeight);
        }
    }

    public int getColumnCount(){
        return super.getChildCount();
    }

    public PickerColumn getColumn(int index){
        // Out-of-range indexes, and children that are not PickerColumns, give null rather than an
        // exception.
        if(index<0 || index >= getColumnCount()){//Index range
            return null;
        }

        View view = getChildAt(index);
        if(view==null || !(view instanceof PickerColumn)){
            return null;
        }

        return (PickerColumn)view;
    }

    public void removeColumn(int index){
        super.removeViewAt(index);
    }
}
