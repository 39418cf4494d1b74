/*
 * Checks two rules of the dialog module. UIActionDialog.getTime must format dates with an unpadded
 * month and a padded day. setDataSelect on PayDialog and PayForDialog must mark exactly one item
 * and fall back to the first item for an index outside the list. Both configs are built from the
 * same JSON call string, which holds three items.
 */
package com.dorrobex.uiactiondialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorrobex.uiactiondialog.pay.PayConfig;
import com.dorrobex.uiactiondialog.pay.PayDialog;
import com.dorrobex.uiactiondialog.payFor.PayForConfig;
import com.dorrobex.uiactiondialog.payFor.PayForDialog;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The module's rules: the date format of its events and which item a choice marks. */
@RunWith(RobolectricTestRunner.class)
public class UIActionDialogRulesTest {

    @Test
    public void datesHaveAnUnpaddedMonthAndAPaddedDay() {
        // GregorianCalendar months count from zero, so Calendar.MARCH is the third month and must
        // print as "3", while day 5 prints as "05".
        assertEquals("2020-3-05", UIActionDialog.getTime(new GregorianCalendar(2020, Calendar.MARCH, 5).getTime()));
        assertEquals("1999-12-31", UIActionDialog.getTime(new GregorianCalendar(1999, Calendar.DECEMBER, 31).getTime()));
    }

    @Test
    public void aChoiceMarksOneItemAndFallsBackToTheFirst() {
        Context context = RuntimeEnvironment.getApplication();
        String call = "{\"arg\": {\"datas\": [{\"title\": \"a\"}, {\"title\": \"b\"}, {\"title\": \"c\"}]}}";
        // The call string is parsed into the config's datas list with three entries, titled a, b
        // and c.
        PayConfig pay = new PayConfig(new UZModuleContext(call, null));
        PayDialog payDialog = new PayDialog(context, pay, pay.mUzContext);
        // Index 2 is selected first and index 1 second, so the asserts below show that each call
        // clears the earlier mark.
        payDialog.setDataSelect(pay.datas, 2);
        payDialog.setDataSelect(pay.datas, 1);
        assertFalse(pay.datas.get(2).isSelected);
        assertTrue(pay.datas.get(1).isSelected);
        // Index 5 lies past the end of a three-item list, so the mark falls back to item 0 and is
        // removed from item 1.
        payDialog.setDataSelect(pay.datas, 5);
        assertTrue(pay.datas.get(0).isSelected);
        assertFalse(pay.datas.get(1).isSelected);

        PayForConfig payFor = new PayForConfig(new UZModuleContext(call, null));
        PayForDialog payForDialog = new PayForDialog(context, payFor);
        // A negative index takes the same fallback to item 0.
        payForDialog.setDataSelect(payFor.datas, -1);
        assertTrue(payFor.datas.get(0).isSelected);
        payFor.datas.clear();
        // With the list emptied, selecting index 0 must simply return; there is no assert, and the
        // test fails only if this throws.
        payForDialog.setDataSelect(payFor.datas, 0);
    }
}
