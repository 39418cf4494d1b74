/*
 * Sets up a title-less dialog whose window sits at the bottom with a transparent background, and
 * widens the window to the full screen width each time content is set.
 */
package com.dorrobex.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog at the bottom of the screen, as wide as the screen; a touch outside closes it.
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
        // Must come before any content is set, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Transparent, so only the content view's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
