/*
 * One payment-option row: icon image or color, title text, selection flag.
 */
package com.dorrobex.uiactiondialog.payFor;

public class ItemData {

    public String icon;
    public String title;
    public boolean isSelected;
}
