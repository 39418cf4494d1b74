/*
 * Turns a script object's "actionlist" into Java data. The value holds five nested arrays, and
 * each one is read into a reused static buffer. encode then returns a map whose "actionlist" entry
 * lists the five buffers followed by the entry count. encode closes the nested arrays, the outer
 * array and the passed object in its finally block, so the caller must not use that object
 * afterwards.
 */
package com.dorrobex.core.view.widget.canvas;

import com.dorrobex.script.BufferUtils;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionListSerializer {
    /**
     * These buffers are shared by every call. readArrays stores whatever readTypedArray returns
     * back into them, so the next call passes in that latest array.
     */
    private static int[] intValues = new int[10];
    private static boolean[] boolValues = new boolean[10];
    private static double[] doubleValues = new double[10];
    private static int[] secondaryIntValues = new int[10];
    private static String[] stringValues = new String[10];

    private static int readArrays(V8Array[] arrays) {
        intValues = (int[]) BufferUtils.readTypedArray(arrays[0], 1, intValues);
        doubleValues = (double[]) BufferUtils.readTypedArray(arrays[1], 2, doubleValues);
        boolValues = (boolean[]) BufferUtils.readTypedArray(arrays[2], 3, boolValues);
        stringValues = (String[]) BufferUtils.readTypedArray(arrays[3], 4, stringValues);
        secondaryIntValues = (int[]) BufferUtils.readTypedArray(arrays[4], 1, secondaryIntValues);
        // The count is the length of the first, int, array, not of the other four.
        return arrays[0].length();
    }

    private static List<Object> buildActionList(int count) {
        List<Object> list = new ArrayList<>();
        list.add(intValues);
        list.add(doubleValues);
        list.add(boolValues);
        list.add(stringValues);
        list.add(secondaryIntValues);
        // Consumers read by position: indexes 0 to 4 are the buffers in read order, and index 5 is
        // the count.
        list.add(count);
        return list;
    }

    public static Map<String, Object> encode(V8Object object) {
        V8Array array = object.getArray("actionlist");
        V8Array[] arrays = splitArrays(array);
        try {
            int count = readArrays(arrays);
            return wrapActionList(buildActionList(count));
        } finally {
            closeArrays(arrays);
            array.close();
            object.close();
        }
    }

    private static Map<String, Object> wrapActionList(List<Object> list) {
        Map<String, Object> result = new HashMap<>();
        result.put("actionlist", list);
        return result;
    }

    private static V8Array[] splitArrays(V8Array array) {
        V8Array[] arrays = new V8Array[5];
        for (int i = 0; i < 5; i++) {
            arrays[i] = array.getArray(i);
        }
        return arrays;
    }

    private static void closeArrays(V8Array[] arrays) {
        for (V8Array array : arrays) {
            array.close();
        }
    }
}
