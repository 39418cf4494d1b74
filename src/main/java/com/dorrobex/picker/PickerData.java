package com.dorrobex.picker;

import com.dorrobex.core.JsonMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a picker: one column of items, or one column per inner list. Items are text or maps;
 * for maps, the range key names the value shown.
 */
public class PickerData {
    private final List<List<Object>> columns;
    private String rangeKey;

    public PickerData(List<List<Object>> columns) {
        // The list is kept as given and is not copied.
        this.columns = columns;
    }

    /**
     * Reads the list under key: a list of lists gives one column per inner list, any other list a
     * single column. Null when the key is missing.
     */
    @SuppressWarnings("unchecked")
    public static PickerData from(JsonMap props, String key) {
        List<Object> list = props.getList(key, null);
        if (list == null) {
            return null;
        }
        List<List<Object>> columns = new ArrayList<>();
        // The first element decides the shape. In a list of lists, entries that are not lists
        // become empty columns.
        if (!list.isEmpty() && list.get(0) instanceof List) {
            for (Object column : list) {
                columns.add(column instanceof List ? new ArrayList<>((List<Object>) column) : new ArrayList<>());
            }
        } else if (!list.isEmpty()) {
            // Reached only for a non-empty flat list. An empty list leaves no columns, so
            // getDimension is 0.
            columns.add(new ArrayList<>(list));
        }
        return new PickerData(columns);
    }

    public void setRangeKey(String rangeKey) {
        this.rangeKey = rangeKey;
    }

    public String getTextKey() {
        return rangeKey;
    }

    /** The number of columns; 0 when there are no items. */
    public int getDimension() {
        return columns.size();
    }

    /** The items of the first column. */
    public List<Object> getItems() {
        // With no columns this is a new list on every call, so adding to it changes nothing here.
        return columns.isEmpty() ? new ArrayList<>() : columns.get(0);
    }

    public List<List<Object>> getColumns() {
        return columns;
    }
}
