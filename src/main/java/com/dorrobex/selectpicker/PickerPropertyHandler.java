/*
 * Turns picker properties from a JsonMap into PickerView calls. applyOptions walks every key
 * present, dispatches the four it recognises and ignores the rest. "mode" switches multi-column
 * selection, "range-key" names the field to display, and "value" sets the preselected indexes.
 * Both "range" and "data" rebuild the model through PickerData.from.
 */
package com.dorrobex.selectpicker;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewComponent;
import com.dorrobex.picker.PickerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PickerPropertyHandler extends ViewComponent<PickerView> {
    public PickerPropertyHandler(ModuleContext context) {
        super(context);
    }

    private void applyMode(PickerView view, JsonMap props) {
        String mode = props.getString("mode");
        // Any other mode, including a missing one, turns multiple selection off.
        view.setMultiple("multiSelector".equals(mode));
    }

    private void applyRange(PickerView view, JsonMap props) {
        PickerData data = PickerData.from(props, "range");
        view.setModel(data);
    }

    private void applyRangeKey(PickerView view, JsonMap props) {
        String rangeKey = props.getString("range-key");
        // A missing key keeps the range key set earlier rather than clearing it.
        if (rangeKey != null) {
            view.setRangeKey(rangeKey);
        }
    }

    /**
     * Accepts either a list of indexes, one per column, or a single integer. For example, [1, 3]
     * selects index 1 in the first column and index 3 in the second, while 2 becomes the
     * one-element list [2].
     */
    private void applyValue(PickerView view, JsonMap props) {
        Object raw = props.get("value");
        List<Integer> values = new ArrayList<>();
        if (raw instanceof List) {
            List<Integer> asList = (List<Integer>) raw;
            for (Integer value : asList) {
                values.add(value);
            }
        }else {
            values.add((Integer)raw);
        }
        view.setSelectedValues(values);
    }

    @Override
    public void applyOptions(PickerView view, JsonMap props) {
        // Key order does not matter between "range" and "range-key", because PickerView stores the
        // range key and reapplies it whenever the model is replaced.
        Set<String> keys = props.keys();
        for (String key : keys) {
            switch (key) {
                case "range-key": applyRangeKey(view, props); break;
                case "mode": applyMode(view, props); break;
                case "range": applyRange(view, props); break;
                case "value": applyValue(view, props); break;
            }
        }
    }

    /**
     * Serves the script method setData, and it reads the "data" entry where applyRange reads
     * "range".
     */
    public void applyData(PickerView view, JsonMap props) {
        view.setModel(PickerData.from(props, "data"));
    }
}
