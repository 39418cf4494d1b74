/*
 * Supplies string items to the select drop-down using the platform's simple spinner layouts. An
 * optional text color and font size are applied in getView, which builds the view for the selected
 * item. Drop-down rows come from the inherited getDropDownView.
 */
package com.dorrobex.selectpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrobex.core.style.TextStyles;
import com.dorrobex.core.style.unit.FontSize;

public class SelectAdapter extends ArrayAdapter<String>{
    private Integer color;
    private FontSize fontSize;

    public SelectAdapter(Context context) {
        this(context, android.R.layout.simple_spinner_item);
    }

    public SelectAdapter(Context context, int resource) {
        super(context, resource);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        // Notifying observers makes existing rows rebuild with the new style.
        notifyDataSetChanged();
    }

    public void setColor(Integer color) {
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position,convertView,parent);
        // A null color or font size leaves that part of the row's default style untouched.
        if (view != null) {
            if (color != null) {
                TextStyles.setStateColors(view, color, color);
            }
            if (fontSize != null) {
                TextStyles.applyTextStyle(view, fontSize);
            }
        }
        return view;
    }
}
