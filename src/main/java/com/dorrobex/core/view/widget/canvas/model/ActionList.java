package com.dorrobex.core.view.widget.canvas.model;

import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

import java.util.List;

/**
 * The "actionlist" tuple of a flush: operation codes, the double, boolean, String and int pools,
 * then the operation count (see ActionListSerializer).
 */
public class ActionList implements CommandArgs {
    private final List<?> values;

    /**
     * The list is held as given, with no copy made here, so later changes to it show through.
     */
    public ActionList(List<?> values) {
        this.values = values;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public Object get(int index) {
        return values.get(index);
    }
}
