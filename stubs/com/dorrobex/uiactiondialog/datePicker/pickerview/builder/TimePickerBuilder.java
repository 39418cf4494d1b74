package com.dorrobex.uiactiondialog.datePicker.pickerview.builder;

import android.content.Context;

import com.dorrobex.uiactiondialog.datePicker.DatePickerConfig;
import com.dorrobex.uiactiondialog.datePicker.pickerview.listener.OnTimeSelectChangeListener;
import com.dorrobex.uiactiondialog.datePicker.pickerview.listener.OnTimeSelectListener;
import com.dorrobex.uiactiondialog.datePicker.pickerview.view.TimePickerView;

/**
 * Stand-in for the Android-PickerView library's TimePickerBuilder, as the module's copy of the
 * library has it (the library is not served): only the members UIActionDialog calls.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;

    public TimePickerBuilder(Context context, OnTimeSelectListener selectListener,
                             OnTimeSelectChangeListener changeListener) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
    }

    public TimePickerView build(DatePickerConfig config) {
        return new TimePickerView(context, config.title, selectListener, changeListener);
    }
}
