package com.dorrobex.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrobex.core.JsonMap;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The shapes of picker data a script gives: columns from a list of lists, else one column. */
public class PickerDataTest {

    private static PickerData range(Object value) {
        Map<String, Object> props = new HashMap<>();
        props.put("range", value);
        // from reads the given key; a missing key gives null rather than empty data.
        return PickerData.from(JsonMap.fromMap(props), "range");
    }

    @Test
    public void aListOfListsIsColumnsAPlainListOneColumn() {
        // The first entry is a list, so each entry is a column.
        PickerData columns = range(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")));
        assertEquals(2, columns.getDimension());
        assertEquals("[[a, b], [c]]", columns.getColumns().toString());

        // The first entry is not a list, so the whole list is one column.
        PickerData single = range(Arrays.asList("a", "b"));
        assertEquals(1, single.getDimension());
        assertEquals("[a, b]", single.getItems().toString());

        // After a first inner list, an entry that is not a list is an empty column.
        assertEquals("[[a], []]", range(Arrays.asList(Arrays.asList("a"), "b")).getColumns().toString());
    }

    @Test
    public void anEmptyListHasNoColumnsAndAMissingKeyNoData() {
        PickerData empty = range(Collections.emptyList());
        assertEquals(0, empty.getDimension());
        // An empty list gives no columns, and its items are an empty list, not null.
        assertEquals("[]", empty.getItems().toString());
        assertNull(PickerData.from(new JsonMap(), "range"));
    }
}
