package com.dorrobex.uiactiondialog.datePicker.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for the Android-PickerView library's listener (the library, kept under the module's
 * package, is not served): the picker's confirm button hands over the chosen date.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
