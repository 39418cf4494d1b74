/*
 * Exposes JavaScript-callable methods on a UZModule that open a date picker or one of four payment
 * dialogs. Each open method builds a config from the module context, creates the view and shows
 * it. The two fields hold the last date picker and the last other dialog, and show, hide and close
 * act on whichever of them is set. The date picker reports its events to the script through
 * callback as JSON, with an event type and an optional selected string.
 */
package com.dorrobex.uiactiondialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorrobex.uiactiondialog.base.DialogBase;
import com.dorrobex.uiactiondialog.datePicker.DatePickerConfig;
import com.dorrobex.uiactiondialog.datePicker.pickerview.builder.TimePickerBuilder;
import com.dorrobex.uiactiondialog.datePicker.pickerview.listener.OnTimeSelectChangeListener;
import com.dorrobex.uiactiondialog.datePicker.pickerview.listener.OnTimeSelectListener;
import com.dorrobex.uiactiondialog.datePicker.pickerview.view.TimePickerView;
import com.dorrobex.uiactiondialog.goPay.GoPayConfig;
import com.dorrobex.uiactiondialog.goPay.GoPayDialog;
import com.dorrobex.uiactiondialog.pay.PayConfig;
import com.dorrobex.uiactiondialog.pay.PayDialog;
import com.dorrobex.uiactiondialog.payBy.PayByConfig;
import com.dorrobex.uiactiondialog.payBy.PayByDialog;
import com.dorrobex.uiactiondialog.payFor.PayForConfig;
import com.dorrobex.uiactiondialog.payFor.PayForDialog;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UIActionDialog extends UZModule {
    /**
     * Last date picker opened; it stays set after hide and is cleared only by close.
     */
    private TimePickerView pvTime;
    /**
     * Last payment dialog opened, whichever of the four kinds it is.
     */
    private DialogBase dialog;

    public UIActionDialog(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_datePicker(final UZModuleContext uzModuleContext){
        final DatePickerConfig config = new DatePickerConfig(uzModuleContext);
        // Only selection changes are sent back, as "select" events carrying the date formatted by
        // getTime.
        pvTime = new TimePickerBuilder(context(),new OnTimeSelectListener(){
            @Override
            public void onTimeSelect(Date date, View v) {
            }
        },new OnTimeSelectChangeListener(){
            @Override
            public void onTimeSelectChanged(Date date) {
                callback(uzModuleContext,"select",UIActionDialog.getTime(date));
            }
        }).build(config);
        Calendar selectedDate = Calendar.getInstance();
        // Expects year-month-day joined by dashes; the month part is reduced by one because
        // Calendar.MONTH counts from zero, so "3" becomes 2.
        String[] split = config.selectedDate.split("-");
        // A non-numeric part or fewer than three parts throws and is caught here, so the picker
        // keeps its built default date and is still shown.
        try {
            selectedDate.set(Calendar.YEAR, Integer.parseInt(split[0]));
            selectedDate.set(Calendar.MONTH, Integer.parseInt(split[1])-1);
            selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
            pvTime.setDate(selectedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pvTime.show();
        // The "show" event echoes the configured string as given, not reformatted.
        callback(uzModuleContext,"show",config.selectedDate);
    }

    /**
     * Builds {eventType, selected} and leaves out selected when it is null or empty; success is
     * called with false as its second argument, and the same context receives every event of a
     * picker.
     */
    public static void callback(UZModuleContext moduleContext,String eventType,String selected){
        JSONObject ret = new JSONObject();
        try {
            ret.put("eventType",eventType);
            if (!TextUtils.isEmpty(selected)) {
                ret.put("selected",selected);
            }
            moduleContext.success(ret,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_goPay(final UZModuleContext uzModuleContext){
        GoPayConfig config = new GoPayConfig(uzModuleContext);
        dialog = new GoPayDialog(context(),config,uzModuleContext);
        dialog.show();
    }

    public void jsmethod_pay(final UZModuleContext uzModuleContext){
        PayConfig config = new PayConfig(uzModuleContext);
        dialog = new PayDialog(context(),config,uzModuleContext);
        dialog.show();
    }

    public void jsmethod_payBy(final UZModuleContext uzModuleContext){
        PayByConfig config = new PayByConfig(uzModuleContext);
        // PayBy and PayFor dialogs are built without the module context, unlike goPay and pay.
        dialog = new PayByDialog(context(),config);
        dialog.show();
    }

    public void jsmethod_payFor(final UZModuleContext uzModuleContext){
        PayForConfig config = new PayForConfig(uzModuleContext);
        dialog = new PayForDialog(context(),config);
        dialog.show();
    }

    public void jsmethod_show(final UZModuleContext uzModuleContext){
        if (pvTime != null){
            pvTime.show();
        }
        if (dialog != null){
            dialog.show();
        }
    }

    /**
     * Hides what is open but keeps it, so show brings it back as it was.
     */
    public void jsmethod_hide(final UZModuleContext uzModuleContext){
        if (pvTime != null){
            pvTime.dismiss();
        }
        if (dialog != null){
            dialog.hide();
        }
    }

    /**
     * Dropping both references means a later show does nothing until a new picker or dialog is
     * opened.
     */
    public void jsmethod_close(final UZModuleContext uzModuleContext){
        if (pvTime != null){
            pvTime.dismiss();
            pvTime = null;
        }
        if (dialog != null){
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * "yyyy-M-dd" leaves the month unpadded but pads the day, so month 3 day 5 gives "…-3-05",
     * which still splits and parses as datePicker expects.
     */
    public static String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd");
        return format.format(date);
    }

}
