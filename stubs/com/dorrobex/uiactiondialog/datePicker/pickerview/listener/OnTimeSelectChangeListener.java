package com.dorrobex.uiactiondialog.datePicker.pickerview.listener;

import java.util.Date;

/**
 * Stand-in for the Android-PickerView library's listener (the library, kept under the module's
 * package, is not served): called on every change of the shown date.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
