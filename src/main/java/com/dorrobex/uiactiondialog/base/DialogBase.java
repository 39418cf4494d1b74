package com.dorrobex.uiactiondialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorrobex.uiactiondialog.R;

/**
 * The module's dialogs: a full-screen window over the page showing the layout of getViewId(),
 * which initView sets up when the dialog is first shown; the layout's root is the mask. With
 * useAnim() the window slides in from the bottom and out again (the platform's input method
 * animation).
 */
public abstract class DialogBase extends Dialog {

    public DialogBase(Context context) {
        super(context, R.style.dialogBox);
    }

    public abstract int getViewId();

    public abstract void initView(View view);

    public abstract View getContainerView();

    public boolean useAnim() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(View.inflate(getContext(), getViewId(), null));
        setContentView(getContainerView());
        if (useAnim()) {
            getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }
}
