/*
 * A full-screen dialog that shows a running loading indicator with text over an invisible window,
 * blocking the screen while work runs. It cannot be cancelled by touch or back, and it swallows
 * all key events, so only close() dismisses it. display and close wrap show and dismiss, and
 * setMessage replaces the indicator's text.
 */
package com.uzmap.pkg.uzcore.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.uzmap.pkg.uzcore.external.LoadingView;

public class WaitDialog extends Dialog {
    private LoadingView loadingView;
    private Activity activity;

    public WaitDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        this.activity = (Activity) context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        configureWindow();
        this.loadingView = new LoadingView(this.activity);
        this.loadingView.setShowIndicator(true);
        this.loadingView.setShowText(true);
        this.loadingView.start();
        setContentView(this.loadingView, new ViewGroup.LayoutParams(-1, -1));
    }

    private void configureWindow() {
        Window window = getWindow();
        // No dim and a transparent background, so only the loading view is visible on top of the
        // screen.
        window.setDimAmount(0.0f);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window's current flags are combined with the extra flags and added together.
        window.addFlags(layoutParams.flags | 67109888 | 1024 | 2048);
    }

    public void display() {
        super.show();
    }

    public void setMessage(String message) {
        this.loadingView.setText("", message);
    }

    public void close() {
        super.dismiss();
    }

    /**
     * Consuming every key, back included, means no key can close or reach what lies under the
     * dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }
}
