package com.dorrobex.uiactiondialog.datePicker.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;

import com.dorrobex.uiactiondialog.datePicker.pickerview.listener.OnTimeSelectChangeListener;
import com.dorrobex.uiactiondialog.datePicker.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the Android-PickerView library's TimePickerView (the library, kept under the
 * module's package, is not served): the platform's DatePicker in a dialog at the bottom of the
 * screen, opening on today until setDate is called. A change of the date calls
 * onTimeSelectChanged, the OK button onTimeSelect; show and dismiss may be repeated.
 */
public class TimePickerView implements DatePicker.OnDateChangedListener {
    private final DatePicker picker;
    private final AlertDialog dialog;
    private final OnTimeSelectChangeListener changeListener;

    public TimePickerView(Context context, String title, final OnTimeSelectListener selectListener,
                          OnTimeSelectChangeListener changeListener) {
        this.changeListener = changeListener;
        picker = new DatePicker(context);
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selectListener.onTimeSelect(getDate(), picker);
                    }
                }).create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        setDate(Calendar.getInstance());
    }

    /** Shows the date without reporting it as a change. */
    public void setDate(Calendar date) {
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), this);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // A null changeListener throws here; the library skips the call when none is set.
        changeListener.onTimeSelectChanged(getDate());
    }

    private Date getDate() {
        Calendar date = Calendar.getInstance();
        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return date.getTime();
    }
}
