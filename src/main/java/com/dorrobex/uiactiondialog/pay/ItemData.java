/*
 * Holds one row's title, icon value and selection flag.
 */
package com.dorrobex.uiactiondialog.pay;

public class ItemData {
	
	public String title;
	public String icon;
	public boolean isSelected;

}
