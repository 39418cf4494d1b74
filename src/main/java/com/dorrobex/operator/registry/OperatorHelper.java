package com.dorrobex.operator.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper objects kept per id (touch dispatchers, layout listeners), one per class: a put replaces
 * the earlier object of the same class under that id.
 */
public class OperatorHelper {
    private final Map<String, List<Object>> objects = new HashMap<>();

    public void put(String id, Object object) {
        List<Object> list = objects.get(id);
        if (list == null) {
            list = new ArrayList<>();
            objects.put(id, list);
        }
        // Walks from the end so that removing an entry does not skip the one after it. The class
        // must match exactly, so an object of a subclass is kept next to one of its parent class.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == object.getClass()) {
                list.remove(i);
            }
        }
        list.add(object);
    }

    /** The object of the given class (or a subclass) kept under the id, or null. */
    public <E> E getAs(String id, Class<E> type) {
        List<Object> list = objects.get(id);
        if (list != null) {
            for (Object object : list) {
                if (type.isInstance(object)) {
                    return type.cast(object);
                }
            }
        }
        return null;
    }

    /**
     * Drops every object kept under the id at once.
     */
    public void remove(String id) {
        objects.remove(id);
    }
}
