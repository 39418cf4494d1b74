/*
 * Builds the popup content as a vertical stack: a 44 dp bar above a PickerColumns that holds the
 * wheels. The bar holds the cancel button, a title that takes the rest of the width, and the
 * confirm button. Data, selection, text style, row height, scrolling and the select listener go
 * straight to that PickerColumns, and getSelectedItems reads back from it. Both buttons share one
 * click listener, which tells them apart by view id.
 */
package com.dorrobex.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.page.ScreenUtil;

import java.util.List;

/**
 * Content of the picker popup: a bar with cancel, title and confirm over the columns. A click on a
 * button reports the button's id, -1627127801 for cancel and -1627127800 for confirm.
 */
public class PickerView extends LinearLayout {
    /**
     * Fixed ids on the two buttons, which a shared click listener can compare with the clicked
     * view's id.
     */
    private static final int ID_CANCEL = -1627127801;
    private static final int ID_CONFIRM = -1627127800;

    private final TextView cancelButton;
    private final TextView titleView;
    private final TextView confirmButton;
    private final PickerColumns columns;

    public PickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Starts with the platform's cancel label in grey; setCancelText can replace it.
        cancelButton = createButton(context, ID_CANCEL, android.R.string.cancel, 0xFF888888);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        titleView.setSingleLine();
        // Starts with the platform's OK label, in blue.
        confirmButton = createButton(context, ID_CONFIRM, android.R.string.ok, 0xFF006BFF);
        // A MATCH_PARENT height makes each button as tall as the bar, so the whole bar height is
        // clickable.
        bar.addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 gives the title all the width the two buttons leave.
        bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(44)));

        columns = new PickerColumns(context);
        addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createButton(Context context, int id, int text, int color) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        // 15 dp on each side widens the tap area beyond the label.
        int padding = ScreenUtil.dpToPx(15);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /** An empty text keeps the default label. */
    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
    }

    /** An empty text keeps the default label. */
    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
    }

    public void setOnButtonClickListener(OnClickListener listener) {
        // One listener serves both buttons; it must check the view id to know which one was
        // pressed.
        cancelButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
    }

    public List<PickerItem> getSelectedItems() {
        return columns.getItems();
    }

    public void setData(PickerData data) {
        columns.setData(data);
    }

    public void setTextColor(int color) {
        columns.setTextColor(color);
    }

    public void setTextSize(float size) {
        columns.setTextSize(size);
    }

    public void setItemHeight(int height) {
        columns.setItemHeight(height);
    }

    public void setScrollEnabled(boolean enabled) {
        columns.setScrollEnabled(enabled);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        columns.setOnSelectListener(listener);
    }

    public void setSelectedIndexes(List<Integer> indexes) {
        columns.setSelectedIndexes(indexes);
    }
}
