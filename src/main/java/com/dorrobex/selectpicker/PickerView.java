/*
 * Shows a tappable view that opens a PickerPopup and reports the user's choice to the page script.
 * A click looks up the script object for this view, loads the current model into the popup and
 * shows it. The popup's pick callback then becomes a "cancel", "change" or "columnchange" call on
 * that object. Configuration arrives through setModel, setRangeKey, setSelectedValues and
 * setMultiple. The range key is kept here so it survives model replacement.
 */
package com.dorrobex.selectpicker;

import android.view.View;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.events.EventDetail;
import com.dorrobex.a.h.events.KeyValuePair;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.core.view.widget.contract.ViewComponent;
import com.dorrobex.picker.PickerData;
import com.dorrobex.picker.PickerItem;
import com.dorrobex.picker.PickerPopup;
import com.dorrobex.script.ModuleObject;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends BaseCanvasView implements ViewComponent {

    private PickerData model;
    private PickerPopup dialog;

    /**
     * Decides whether a confirmed pick reports a list of every column's index or the first
     * column's index alone.
     */
    private boolean multiple;
    private String rangeKey;

    /**
     * Assigned on each showDialog, so it stays null until the first click, and any pick event
     * arriving before then is dropped.
     */
    private ModuleObject eventSender;
    private ModuleContext context;


    public PickerView(ModuleContext context) {
        super(context.getContext());
        this.context = context;
        setupListeners(context);
    }

    private void onPickerChanged(int event, List<PickerItem> items) {
        if (eventSender == null) {
            return;
        }

        // This event code ends the pick with no detail.
        if (-1627127801 == event) {
            eventSender.callWithoutArgs("cancel");
            return;
        }

        // A confirmed pick. In multiple mode the value lists every column's selected index in
        // order, so columns at 2 and 0 give [2, 0]. Otherwise only the first item's index is sent.
        if (-1627127800 == event) {
            Object values;
            if (multiple) {
                List<Integer> indexes = new ArrayList<>();
                values = indexes;
                for (int i = 0; i < items.size(); i += 1) {
                    indexes.add(items.get(i).getSelectedIndex());
                }
            }else {
                values = items.get(0).getSelectedIndex();
            }
            EventDetail detail = new EventDetail();
            detail.putDetail("value", values);
            eventSender.callFunction("change", detail);
            return;
        }

        // any other event reports a column change
        PickerItem item = items.get(0);
        EventDetail params = new EventDetail();
        params.putDetail("value", item.getSelectedIndex());
        params.putDetail("column", item.getColumn());
        eventSender.callFunction("columnchange", params);
    }

    private void setupListeners(ModuleContext context) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        dialog = new PickerPopup();
        dialog.setOnPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(int event, List<PickerItem> items) {
                onPickerChanged(event,items);
            }
        });
    }

    private void showDialog() {
        // Looked up again each time the popup opens, so events go to the object the view tree
        // currently registers for this view.
        eventSender = context.getViewTree().getInfoByObject(this);
        dialog.showWithData(getContext(), model);
        dialog.show();
    }

    @Override
    public void clear() {
    }

    @Override
    public KeyValuePair getKeyValue() {
        return null;
    }

    @Override
    public int getComponentType() {
        return 4;
    }
    @Override
    public String toString() {
        return "[picker]";
    }

    /**
     * The stored range key is pushed into the new model before the model reaches an open popup, so
     * a showing popup redraws with the right labels. A closed popup gets the model on the next
     * showDialog.
     */
    public void setModel(PickerData model) {
        this.model = model;
        if (this.rangeKey != null) {
            this.model.setRangeKey(this.rangeKey);
        }
        if (model != null && dialog.isShowing()) {
            dialog.setData(model);
        }
    }

    public void setRangeKey(String rangeKey) {
        this.rangeKey = rangeKey;
        if (this.model != null) {
            this.model.setRangeKey(rangeKey);
        }
    }

    public void setSelectedValues(List<Integer> selectedValues) {
        // The indexes go straight to the popup and are not kept in this view.
        dialog.setSelectedIndexes(selectedValues);
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }
}
