/*
 * Dialog pinned to the top of the screen that shows JavaScript error text in red, in a scrolling
 * area with a close button. It slides down when shown and up when dismissed. showError builds a
 * fresh ErrorView holding the first message, and appendMessage adds more lines to it. onCreate
 * installs errorView, so showError must run before the first show() and before any appendMessage.
 * The closing flag is true while either slide animation runs, and the back key is ignored during
 * that time.
 */
package com.uzmap.pkg.debug;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.DisplayConstants;
import com.uzmap.pkg.uzcore.external.SimpleAnimationListener;

/**
 * 独立的错误显示框
 */
public class JsErrorDialog extends Dialog {
    /**
     * Replaced on each showError; null until the first call.
     */
    private ErrorView errorView;
    /**
     * Colour used for the title background and for the button's unpressed state.
     */
    private int titleBgColor = -921103;
    private int buttonColor = -1644826;
    /**
     * Set at the start of the show and dismiss animations and cleared when they end. Back presses
     * are ignored while it is set.
     */
    private boolean closing;

    public JsErrorDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Pins the window to the top edge and stretches it across the full width.
        dialogWindow.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        // The zero dim amount is applied only from SDK 14 on. Clearing FLAG_DIM_BEHIND afterwards
        // keeps the screen behind undimmed on every version.
        if (DisplayConstants.SDK_VERSION >= 14) {
            dialogWindow.setDimAmount(0);
        }
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Outside touches do not close the dialog; only the button or the back key does.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Moves errorView from Y offset 0 to -1 parent heights, sliding it up out of view over 150 ms.
     * Dialog.dismiss runs only in onEnd, so the window stays up until the slide finishes.
     */
    public void dismissWithAnimation() {
        closing = true;
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onEnd() {
                JsErrorDialog.super.dismiss();
                closing = false;
            }
        });
        animation.setDuration(150);
        animation.setInterpolator(new DecelerateInterpolator());
        errorView.startAnimation(animation);
    }

    /**
     * Always starts a new view, so earlier text is dropped. If the old view was already attached
     * to the window, the new one is swapped in straight away. Otherwise onCreate installs it on
     * the first show().
     */
    public void showError(Context context, String message) {
        boolean attached = errorView != null && errorView.getParent() != null;
        errorView = new ErrorView(context);
        errorView.appendText(message);
        if (attached) {
            // Gets the same layer setup and layout params as onCreate, so a view swapped in later
            // matches one installed at creation.
            DisplayConstants.setLayerType(errorView, 2);
            setContentView(errorView, DisplayConstants.layoutParams(DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT));
        }
    }

    /**
     * Null or empty messages are ignored. errorView must already exist from showError.
     */
    public void appendMessage(String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        errorView.appendText(msg);
    }

    /**
     * Each GradientDrawable has four equal stops, so it draws a solid colour. The pressed entry
     * must be added before the empty state set, because StateListDrawable uses the first match and
     * the empty set matches every state.
     */
    protected StateListDrawable createButtonBackground() {
        int topColor = titleBgColor;

        final int[] setAtt1 = new int[4];
        setAtt1[0] = topColor;
        setAtt1[1] = topColor;
        setAtt1[2] = topColor;
        setAtt1[3] = topColor;

        final int[] setAtt2 = new int[4];
        int eventColor = buttonColor;
        setAtt2[0] = eventColor;
        setAtt2[1] = eventColor;
        setAtt2[2] = eventColor;
        setAtt2[3] = eventColor;
        GradientDrawable gradDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, setAtt1);

        GradientDrawable eventDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, setAtt2);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, eventDrawable);
        drawable.addState(new int[]{}, gradDrawable);
        return drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show(). It depends on errorView having been set by showError.
        DisplayConstants.setLayerType(errorView, 2);
        setContentView(errorView, DisplayConstants.layoutParams(DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key-down is consumed, so only the key-up handler below reacts to back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a slide is running, further back presses are swallowed so the dismiss
            // animation is not restarted.
            if (closing) {
                return true;
            }
            dismissWithAnimation();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        // super.show() runs first so the window and errorView are attached before the slide-in
        // starts.
        super.show();
        // Without a view, the dialog appears without an animation and closing stays false.
        if (errorView == null) {
            return;
        }
        closing = true;
        // Slides in from one parent height above, from -1 to 0, over 350 ms. closing stays true
        // until it ends.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onEnd() {
                closing = false;
            }
        });
        animation.setDuration(350);
        errorView.startAnimation(animation);
    }

    /**
     * Vertical column at the top of a full-size layout: title, a 200 dp scroll area for the text,
     * the close button, then a divider line.
     */
    private class ErrorView extends RelativeLayout {
        public TextView titleView;
        public TextView closeButton;
        public TextView contentView;
        public ScrollView scrollView;

        public ErrorView(Context context) {
            super(context);
            setLayoutParams(DisplayConstants.layoutParams(DisplayConstants.MATCH_PARENT, DisplayConstants.MATCH_PARENT));
            initViews(context);
        }

        private void initViews(Context context) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(-1);
            LayoutParams layoutParams = DisplayConstants.createRelativeParams(DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT);
            // -1 equals RelativeLayout.TRUE, which turns the ALIGN_PARENT_TOP rule on.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            linearLayout.setLayoutParams(layoutParams);
            addView(linearLayout);

            titleView = new TextView(context);
            titleView.setTextSize(18);
            int padding = UZCoreUtil.dipToPix(5);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setText("Javascript Error");
            titleView.setTextColor(Color.BLACK);
            titleView.setBackgroundColor(titleBgColor);
            titleView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT);
            titleView.setLayoutParams(lp);
            linearLayout.addView(titleView);

            scrollView = new ScrollView(context);
            // The fixed 200 dp height makes long traces scroll instead of growing the dialog.
            lp = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT, UZCoreUtil.dipToPix(200));
            scrollView.setLayoutParams(lp);

            contentView = new TextView(context);
            contentView.setTextSize(15);
            padding = UZCoreUtil.dipToPix(10);
            contentView.setPadding(padding, padding, padding, padding);
            contentView.setTextColor(Color.RED);
            scrollView.addView(contentView);
            linearLayout.addView(scrollView);

            closeButton = new TextView(context);
            closeButton.setTextSize(18);
            closeButton.setText("关闭");
            padding = UZCoreUtil.dipToPix(10);
            closeButton.setPadding(padding, padding, padding, padding);
            closeButton.setGravity(Gravity.CENTER);
            closeButton.setTextColor(Color.BLUE);
            lp = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT);
            closeButton.setLayoutParams(lp);
            // The button's pressed colour comes from the outer dialog's createButtonBackground, so
            // the button and title share titleBgColor when not pressed.
            closeButton.setBackgroundDrawable(JsErrorDialog.this.createButtonBackground());
            linearLayout.addView(closeButton);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsErrorDialog.this.dismissWithAnimation();
                }
            });

            ImageView splitLineImg = new ImageView(context);
            splitLineImg.setBackgroundColor(Color.LTGRAY);
            // The divider height of 2 is in raw pixels, not dp.
            lp = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT, 2);
            splitLineImg.setLayoutParams(lp);
            linearLayout.addView(splitLineImg);
        }

        /**
         * Each call appends the text plus a newline. Starting empty, "a" gives "a\n" and then "b"
         * gives "a\nb\n". The scroll to the bottom is posted so it runs after the new text has
         * been laid out; scrolling right away would use the old content height.
         */
        public void appendText(String text) {
            String oldText = contentView.getText().toString();
            String newText = new StringBuilder(oldText).append(text).toString();
            newText += "\n";
            contentView.setText(newText);
            post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }
}
