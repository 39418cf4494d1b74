/*
 * Puts a PickerView inside a PopupDialog and reports picks to an OnPickListener. showWithData
 * builds the view and dialog once, without showing them. Later calls only pass the new data in,
 * and show() makes the dialog visible. A button click dismisses the dialog and reports the clicked
 * view's id with the selection. A scroll reports a fixed code in its place. Selected indexes given
 * before the dialog exists are held and applied when it is built.
 */
package com.dorrobex.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public class PickerPopup {

    private PopupDialog dialog = null;
    private PickerView pickerView;
    private boolean cancelable = false;
    private String confirmText = "";
    private String cancelText = "";
    private String titleText = "";
    private int itemTextSize = 50;


    private OnPickListener listener;

    public interface OnPickListener {
        public void onPick(int which, List<PickerItem> selectedItems);
    }

    private void notifyPick(int which, List<PickerItem> selectedItems) {
        if (listener != null) {
            listener.onPick(which, selectedItems);
        }
    }

    /**
     * Indexes held until the dialog is built. Only the latest call's list is kept.
     */
    private List<Integer> indexes;

    public void show() {
        // Does nothing until showWithData has built the dialog.
        if (dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Builds the view and dialog but never shows them; call show() afterwards.
     */
    public void showWithData(Context context, PickerData pickerData) {
        if (pickerView != null) {
            // Built at the first opening; later openings show the data the page has set since.
            setData(pickerData);
            return;
        }

        pickerView = new PickerView(context);
        pickerView.setTitleText(!TextUtils.isEmpty(titleText) ? titleText : "");
        pickerView.setCancelText(!TextUtils.isEmpty(cancelText) ? cancelText : "");
        pickerView.setConfirmText(!TextUtils.isEmpty(confirmText) ? confirmText : "");
        pickerView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener hears about the click.
                dismiss();
                // The id of the clicked button is reported as the pick result
                int name = v.getId();
                notifyPick(name, pickerView.getSelectedItems());
            }
        });
        if (pickerData != null) {
            pickerView.setData(pickerData);
        }
        pickerView.setTextColor(Color.BLACK);
        pickerView.setTextSize(18);
        pickerView.setItemHeight(itemTextSize);
        // Whether it is allowed to scroll
        pickerView.setScrollEnabled(cancelable);
        pickerView.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelect(List<PickerItem> items) {
                // This fixed code takes the place of a button id, so the listener can tell a
                // scroll from a click.
                notifyPick(-1627127799, items);
            }
        });

        if (dialog == null) {
            dialog = new PopupDialog(context);
            dialog.setContentView(pickerView);
        } else {
            dialog.dismiss();
            dialog.setContentView(pickerView);
        }
        // Applied after setData so that the columns and items these indexes refer to already
        // exist.
        if (indexes != null) {
            setSelectedIndexes(indexes);
            indexes = null;
        }
    }

    /**
     * Needs showWithData to have run first, because pickerView is only created there.
     */
    public void setData(PickerData data) {
        pickerView.setData(data);
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.listener = onPickListener;
    }

    /**
     * Before the dialog is built, the list is only stored, replacing any earlier one. Afterwards
     * it goes straight to the view.
     */
    public final void setSelectedIndexes(List<Integer> indexes) {
        if (dialog == null) {
            this.indexes = indexes;
            return;
        }
        pickerView.setSelectedIndexes(indexes);
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

}
