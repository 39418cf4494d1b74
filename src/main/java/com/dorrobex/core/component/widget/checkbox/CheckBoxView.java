package com.dorrobex.core.component.widget.checkbox;

import android.content.Context;
import android.widget.CheckBox;

import com.dorrobex.shape.ShapeHelper;

/**
 * A check box drawn by a toggle background; its checked state is the CheckDrawable mode the
 * background was built with (CheckDrawable.BOX_MODE gives a box with a coloured tick).
 */
public class CheckBoxView extends CheckBox {
    private final int checkedState;

    public CheckBoxView(Context context, int checkedState) {
        super(context);
        this.checkedState = checkedState;
        // Removes the platform button drawable, so only the toggle background draws the box.
        setButtonDrawable(null);
        // The background is built once from the mode, which is why checkedState is final.
        setBackground(ShapeHelper.createToggleDrawable(checkedState));
    }

    public int getCheckedState() {
        return checkedState;
    }
}
