/*
 * Centred dialog showing sync progress: a "done current/total" count line and a status line below
 * it. createProgressView must be called before show(), because onCreate installs progressView, and
 * before any updateProgress call. The back key is swallowed on both key-down and key-up, and
 * outside touches do nothing, so only code can close the dialog. updateProgress passes its
 * arguments on to ProgressView, which rewrites both lines each time.
 */
package com.uzmap.pkg.debug;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavex.util.ViewBackgrounds;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.DisplayConstants;

/**
 * 更新进度对话框
 */
public class UpdateProgressDialog extends Dialog {
    /**
     * Null until createProgressView runs.
     */
    private ProgressView progressView;

    public UpdateProgressDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each call makes a new view. Only onCreate calls setContentView, so a view created after the
     * dialog has been created is not displayed.
     */
    public void createProgressView() {
        progressView = new ProgressView(getContext(), null);
        DisplayConstants.setLayerType(progressView, 2);
    }

    /**
     * Argument order maps fileCount to total and downloaded to current. updateProgress("a.js", 3,
     * 1) shows "已完成 1/3" and "正在同步: a.js".
     */
    public void updateProgress(String status, int fileCount, int downloaded) {
        progressView.updateProgress(status, fileCount, downloaded);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(progressView, DisplayConstants.layoutParams(DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed on both key-down and key-up, so back never cancels this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Card with a 10 dp margin, a fixed 130 dp height and rounded corners, holding the count line
     * above the status line.
     */
    class ProgressView extends RelativeLayout {
        private LinearLayout container;
        private TextView statusText;
        private TextView progressText;

        public ProgressView(Context context, Object object) {
            super(context);
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            int padding = UZCoreUtil.dipToPix(10);

            LayoutParams lp = DisplayConstants.createRelativeParams(DisplayConstants.MATCH_PARENT, UZCoreUtil.dipToPix(130));
            lp.setMargins(padding, padding, padding, padding);
            this.addView(container, lp);

            // Two equal colour stops give a solid fill. The corner radius of 15 is in raw pixels.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
            gd.setCornerRadius((float) 15);
            ViewBackgrounds.setBackground(container, gd);
            padding = UZCoreUtil.dipToPix(5);
            container.setPadding(padding, padding, padding,
                    padding);

            progressText = new TextView(context);
            LinearLayout.LayoutParams layoutParams = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT);
            layoutParams.topMargin = UZCoreUtil.dipToPix(15);
            progressText.setLayoutParams(layoutParams);
            progressText.setTextColor(-15301377);
            progressText.setTextSize(18);
            progressText.setGravity(Gravity.CENTER);
            container.addView(progressText);

            statusText = new TextView(context);
            layoutParams = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT);
            layoutParams.topMargin = UZCoreUtil.dipToPix(15);
            statusText.setLayoutParams(layoutParams);
            statusText.setTextColor(Color.BLACK);
            statusText.setTextSize(16);
            statusText.setGravity(Gravity.LEFT);
            // Multi-line, so long status text wraps inside the card instead of being cut to one
            // line.
            statusText.setSingleLine(false);
            container.addView(statusText);
        }

        /**
         * The line shows current of total, e.g. total 3, current 1 gives "已完成 1/3". A current
         * value of 0 shows the no-update text and ignores status.
         */
        public void updateProgress(String status, int total, int current) {
            progressText.setText("已完成 " + current + "/" + total);
            if (current == 0) {
                statusText.setText("没有更新..");
            } else {
                // String concatenation turns a null status into the text "null".
                statusText.setText("正在同步: " + status);
            }

        }

    }

}
