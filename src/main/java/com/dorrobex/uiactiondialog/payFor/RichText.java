/*
 * Style for one slice of the content text: start, length, size, color.
 */
package com.dorrobex.uiactiondialog.payFor;

public class RichText {
    public int start = 0;
    public int length = 1;
    public int textSize = 8;
    public String textColor = "#696969";

}
