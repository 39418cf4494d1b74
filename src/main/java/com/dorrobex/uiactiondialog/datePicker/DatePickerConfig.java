package com.dorrobex.uiactiondialog.datePicker;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * The datePicker call's options: selectedDate ("year-month-day", empty when not given) and the
 * picker's title, which TimePickerBuilder.build reads.
 */
public class DatePickerConfig {
    public UZModuleContext mUZContext;
    public String selectedDate;
    public String title;

    public DatePickerConfig(UZModuleContext moduleContext) {
        mUZContext = moduleContext;
        selectedDate = moduleContext.optString("selectedDate", "");
        title = moduleContext.optString("title");
    }
}
